/*
 * Collects the app's server addresses as string constants. Entries that start with http are
 * complete URLs and are used as they are. The rest are path fragments with no host, so a base such
 * as HOST or BASE must be put in front of them before a request is made. The class also holds one
 * parameter key and one storage directory.
 */
package com.dramedor.wantake.constant;

import android.os.Environment;

/**
 * 拼接字符串地址
 */
public class Constant {

    public static final String HOST = "http://203.0.113.10/wankeapp/";
    public static final String MODULE = "Ads/findBigmenus";
    public static final String BIGWANLIST = "Bigwan/showBingwan_post_json";
    public static final String NOVICE = "appimg/appimg";
    public static final String ACTIVITY = "Ads/findAds_post_json";
    /**
     * A parameter name rather than an endpoint, so it must not be joined to a base address.
     */
    public static final String ACTIVITY_PARAMS_URL = "url";


    public static final String HASBIND="users/getinfo_post_json";

    /**
     * BASE and BASE_NEW share the same api/ path on different hosts, so a fragment such as LOGIN
     * resolves to two distinct addresses depending on which base is put in front of it.
     */
    public static final String BASE = "http://api.server.example/api/";
    public static final String BASE_NEW = "http://test.server.example/api/";
    public static final String HOTSEARCH = "course/hostTag_post_json";
    public static final String INTEREST = "coursetype/hobbyList_post_json";
    public static final String UPHOBBY = "coursetype/uphobby_post_json";

    /**
     * 根据小吧获取课程列表接口
     */
    public static final String COURSESES = "course/courseList_post_json";
    /*用户自己创建的课程列表*/
    public static final String MYCOURSE = "http://test.server.example/api/classroom/selectCourseList";

    public static final String LOGIN = "users/login_post_json";
    /*创建家庭*/
    public static final String CREATECLASS = "http://test.server.example/api/classroom/createClassroom";
    /*进入家庭*/
    public static final String JOINCLASS = "http://test.server.example/api/classroom/intoClassroom";
    public static final String EXITCLASS = "http://test.server.example/api/classroom/outClassroom";
    public static final String RECOMMENTCOURSELIST = "course/getCourse_post_json";
    /*保存用户选择的系列课程*/
    public static final String UPSELECTCOURSE = "http://test.server.example/api/classroom/upCourseWare";
    public static final String GETCLASSNO = "http://test.server.example/api/classroom/selectGid";

    public static final String REGISTER = "users/register_post_json";
    public static final String HASREGIST = "users/registration_post_json";
    public static final String RESETPWD = "users/updatepwd_post_json";
    public static final String UPLOADHEADVIEW = "users/upuserhead_post_json";
    /**
     * The same endpoint as UPLOADHEADVIEW with the base already joined: BASE_NEW + UPLOADHEADVIEW
     * equals this string exactly.
     */
    public static final String UPLOADHEADIMG = "http://test.server.example/api/users/upuserhead_post_json";

    public static final String HOTCOURSE = "http://test.server.example/api/course/selectCourseNew";
    /**
     * Unlike the other fields, this is not a compile-time constant. Reading it initializes the
     * class, which calls Environment once, and the path then stays fixed for the life of the
     * class.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String BIND = "users/bingname_post_json";
    public static final String SHARE = "http://test.server.example/api/share/cou_share?id=";
    public static final String RANK = "course/userCourseOrder_post_json";
    public static final String STEPCOMMENT = "comment/getstepcomment_post_json";
    /*评论区*/
    public static final String COMMENT = "comment/course_comment_post_json";
    public static final String COMITMESSAGE = "comment/addcomment_post_json";
    public static final String ATSOMEONE = "comment/addatcomment_post_json";
    /*删除评论*/
    public static final String DELETEMESSAGE = "comment/delecomment_post_json";
    public static final String PRISE = "course/courseUpLove_post_json";
    /*取消点赞*/
    public static final String CANCLEPRISE = "course/courseCancelLove_post_json";
    public static final String COLLECT = "course/courseUpCollect_post_json";
    /*取消收藏*/
    public static final String CANCLECOLLECT = "course/courseCancelcollect_post_json";
    public static final String DETAIL = "course/courseDetail_post_json";
    public static final String REPORT = "course/reportCourse_post_json";
    public static final String PERSONINFORMATION = "http://test.server.example/api/users/id_information";
    /*关于我们*/
    public static final String ABOUT_US = "aboutus.php";
    /*用户电话记录保存*/
    public static final String COMMITTELRECORD = "http://test.server.example/api/telmes/add_call_post_json";

}
