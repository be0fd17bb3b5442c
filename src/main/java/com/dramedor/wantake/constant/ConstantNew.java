package com.dramedor.wantake.constant;

/**
 * 接口
 */
public class ConstantNew {

    public static final String BASE = "http://test.server.example/api/";

    /**
     * 用户模块
     */
    public static final String USERS = "users/";

    public static final String MSG = "message/";

    public static final String LOGOUT = "logout_post_json";

    public static final String DELSAVE="delsave_post_json";

    public static final String DELZAN="delzan_post_json";

    public static final String DELCOMMENT="delmescomment_post_json";

    /**
     * Already includes its telmes/ module, so it goes straight after BASE with no USERS or MSG
     * prefix; TELMSG works the same way.
     */
    public static final String DELTELMSG="telmes/del_call_post_json";

    public static final String DELSYSMES="delsysmes_post_json";

    public static final String GETCOLCOURSES="getcolcourses_post_json";

    public static final String GETZAN="getzan_post_json";

    public static final String GETCOMMENT="getmescomment_post_json";

    public static final String TELMSG="telmes/gain_call_post_json";

    public static final String GETSYSMES="getsysmes_post_json";

    public static final String EMPTY = "delmes_post_json";

    public static final String UPNAME="updatename_post_json";

    public static final String UPPWD="updatepwd_post_json";

    /**
     * Carries its own feedback/ module, so no USERS or MSG prefix is added.
     */
    public static final String REPORT="feedback/reportUser";

    public static final String WE="aboutus_post_json";

    /**
     * A complete URL; no base is put in front of it.
     */
    public static final String USERAGREEMENT="http://test.server.example/api/users/user_agreement";

    public static final String UPUSERHEAD="upuserhead_post_json";

    public static final String USERCOURSE="course/userpublishcourse";

    public static final String ACTIVITY_PARAMS_URL = "url";

    /**
     * These keys name values passed along with a request and are never joined to an address.
     */
    public static final String ACTIVITY_PARAMS_UID = "activity_params_uid";

    public static final String ACTIVITY_PARAMS_TITLE = "title";

}
