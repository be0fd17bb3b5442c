/*
 * Builds request bodies for the app's backend endpoints and sends them asynchronously through
 * OkHttpClientManager, which reports each reply to the caller's ResultCallback. Apart from the APK
 * download, every request sends its JSON body as the single form field or multipart param
 * "jsonStr". Some bodies come from fastjson serialising a parameter object, and others are joined
 * by hand from string pieces. Many methods read the logged-in user's uid or tel from the first
 * item of MyApp's user entity data, so that entity must already be loaded with at least one item
 * before they run. The multipart uploads send a "flag" string with one type code per file, in the
 * same order as the file array.
 */
package com.dramedor.wantake.constant;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.AuthFileParams;
import com.dramedor.wantake.entity.CommitTelMsgEntity;
import com.dramedor.wantake.entity.CoursePageParams;
import com.dramedor.wantake.entity.FansParams;
import com.dramedor.wantake.entity.PageParams;
import com.dramedor.wantake.entity.PageTelParams;
import com.dramedor.wantake.entity.PostWanParams;
import com.dramedor.wantake.entity.PublishEntity;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.http.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetWorkManager {

    //消息列表：0 电话 1 评论 2 点赞 3 收藏 4 系统消息
    public static void requestMessage(int type, int currentpage, OkHttpClientManager.ResultCallback callback) {
        String url;
        String strParams;
        Map<String, String> params;
        // Types 0 to 4 each pick an endpoint and a paging object. Any other type matches no case,
        // so nothing is sent and the callback is never invoked.
        switch (type) {
            case 0:

                url = "http://api.service.example/api/telmes/gain_call_post_json";

                // Only the phone-message list is paged with PageTelParams. The other four types
                // serialise a PageParams built from the same currentpage.
                strParams = JSON.toJSONString(new PageTelParams(currentpage));

                params = new HashMap<>();
                params.put("jsonStr", strParams);
                OkHttpClientManager.postAsyn(url, callback, params);
                break;
            case 1:
                url = "http://api.service.example/api/message/getmescomment_post_json";

                strParams = JSON.toJSONString(new PageParams(currentpage));
                params = new HashMap<>();
                params.put("jsonStr", strParams);
                OkHttpClientManager.postAsyn(url, callback, params);
                break;
            case 2:
                url = "http://api.service.example/api/message/getzan_post_json";

                strParams = JSON.toJSONString(new PageParams(currentpage));
                params = new HashMap<>();
                params.put("jsonStr", strParams);

                OkHttpClientManager.postAsyn(url, callback, params);
                break;
            case 3:
                url = "http://api.service.example/api/message/getcolcourses_post_json";
                strParams = JSON.toJSONString(new PageParams(currentpage));
                params = new HashMap<>();
                params.put("jsonStr", strParams);

                OkHttpClientManager.postAsyn(url, callback, params);
                break;
            case 4:
                url = "http://api.service.example/api/message/getsysmes_post_json";
                strParams = JSON.toJSONString(new PageParams(currentpage));
                params = new HashMap<>();
                params.put("jsonStr", strParams);

                OkHttpClientManager.postAsyn(url, callback, params);
                break;

        }

    }

    //删除消息
    public static void deleteMessage(int type, String id, String commentType, OkHttpClientManager.ResultCallback callback) {
        String url = "";
        // Type codes line up with requestMessage, so the same type value lists and deletes the
        // same kind of message.
        switch (type) {
            case 0:
                url = "http://api.service.example/api/telmes/del_call_post_json";
                break;
            case 1:
                url = "http://api.service.example/api/message/delmescomment_post_json";
                break;
            case 2:
                url = "http://api.service.example/api/message/delzan_post_json";
                break;
            case 3:
                url = "http://api.service.example/api/message/delsave_post_json";
                break;
            case 4:
                url = "http://api.service.example/api/message/delsysmes_post_json";
                break;
        }
        String strParams = "";
        // The body is built by hand, and id and commentType are inserted without quotes. Callers
        // must therefore pass text that is already a JSON literal: id "7" gives {"id":7}.
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 4:
                strParams = "{\"id\":" + id + "}";
                break;
            case 1:
                // Only comment messages also carry commenttype. For example, id "7" with
                // commentType "1" gives {"id":7,"commenttype":1}.
                strParams = "{\"id\":" + id + ",\"commenttype\":" + commentType + "}";
                break;
        }

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    //一键清除
    public static void emptyMessage(int type, OkHttpClientManager.ResultCallback callback) {
        // One endpoint clears every category. The category is chosen by the one-letter delflag set
        // in the switch below.
        String empty = "http://api.service.example/api/message/delmes_post_json";
        String delflag = "";
        // A type outside 0 to 4 leaves delflag at its initial value. The request is still sent.
        switch (type) {
            case 0:
                delflag = "t";
                break;
            case 1:
                delflag = "p";
                break;
            case 2:
                delflag = "z";
                break;
            case 3:
                delflag = "s";
                break;
            case 4:
                delflag = "x";
                break;
        }
        // The uid goes in unquoted and the flag quoted. For type 2 this gives
        // {"uid":<uid>,"delflag":"z"}.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() + ",\"delflag\":\"" + delflag + "\"}";
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(empty, callback, params);
    }

    //查课
    public static void courseMessage(String type, String keyword, int currentpage, OkHttpClientManager.ResultCallback callback) {
        String course = "http://api.service.example/api/classroom/selectCourseList";
        // Paging, course type and search keyword travel together in one CoursePageParams object.
        String strParams = JSON.toJSONString(new CoursePageParams(currentpage, type, keyword));

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(course, callback, params);
    }


    //更新用户名
    public static void updatenameMessage(String name, OkHttpClientManager.ResultCallback callback) {
        String updatename = "http://api.service.example/api/users/updatename_post_json";
        // JSON.toJSONString on the name produces a quoted and escaped JSON string. A name
        // containing a quote therefore cannot break the body, unlike the hand-joined uid beside
        // it.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() + ",\"username\":" + JSON.toJSONString(name) + "}";
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(updatename, callback, params);
    }

    //重置密码
    public static void updatepwdMessage(String newPsd, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/users/updatepwd_post_json";

        // The account is identified by the stored phone number rather than the uid. The phone goes
        // in unquoted, while the new password is escaped by fastjson.
        String strParams = "{\"phone\":" + MyApp.getApplication().getEntity().getData().get(0).getTel() + ",\"newpwd\":" + JSON.toJSONString(newPsd) + "}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    //搜索
    public static void searchMessage(String keyword, OkHttpClientManager.ResultCallback callback) {
        String search = "http://api.service.example/api/course/selectCourse";
        // The keyword is escaped through fastjson, and the uid of the current user is added to the
        // body.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() + ",\"keyword\":" + JSON.toJSONString(keyword) + "}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(search, callback, params);
    }

    /**
     * 登出
     *
     * @param callback 返回的回调
     */
    public static void logoutMessage(OkHttpClientManager.ResultCallback callback) {
        String logout = "http://api.service.example/api/users/logout_post_json";
        // The body holds only the current uid, so this call needs a loaded user entity like the
        // other uid-based requests.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() + "}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(logout, callback, params);
    }

    //批量文件上传，flag 中 2 为图片、5 为语音
    public static void uploadFile(List<UploadSteps> data, OkHttpClientManager.ResultCallback callback) {

        // Null or empty input returns at once without invoking the callback, so callers must not
        // wait for a reply in that case.
        if (data == null || data.isEmpty()) {
            return;
        }
        String url = "http://api.service.example/api/file/uploadManyFile";
        // The builder starts as {"flag":" and collects one code and a comma per file. It is closed
        // further down, once it is known that at least one code was added.
        StringBuilder sb = new StringBuilder("{\"flag\":\"");

        List<File> files = new ArrayList<>();
        // Each step contributes zero, one or two files, with its image always placed before its
        // voice file. For example, steps [image only, image+voice] give files [img1, img2, voice2]
        // and flags "2,2,5".
        for (UploadSteps s : data) {
            if (!TextUtils.isEmpty(s.getImgpath())) {
                files.add(new File(s.getImgpath()));
                sb.append("2").append(",");
            }
            if (!TextUtils.isEmpty(s.getVoice_path())) {
                // Image paths are used as given. The voice path is treated as relative to the
                // external storage directory and joined to it with "/".
                files.add(new File(Environment.getExternalStorageDirectory() + "/" + s.getVoice_path()));
                sb.append("5").append(",");
            }
        }
        // A trailing comma exists only if some file was added. Removing it and closing the object
        // turns "2,2,5," into {"flag":"2,2,5"}.
        if (sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1).append("\"}");
        } else {
            // 没有需要上传的文件
            callback.onResponse("success");
            return;
        }
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", sb.toString());

        File[] files_array = new File[files.size()];
        String[] fileKeys = new String[files.size()];
        // Every part uses the same key "file[]". The server can only match each file to its flag
        // code by position, so the order of the list must be kept.
        for (int i = 0; i < files.size(); i++) {
            files_array[i] = files.get(i);
            fileKeys[i] = "file[]";
        }
        try {
            // The multipart call can throw IOException before any request goes out. That failure
            // is reported through onError with a null request, so the caller still gets exactly
            // one callback.
            OkHttpClientManager.postAsyn(url, callback, files_array, fileKeys, param);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(null, e);
        }
    }


    /**
     * 上传图片
     *
     * @param flag     类型
     * @param path     图片路径
     * @param callback 返回回调
     */
    public static void uploadSingleFile(String flag, String path, OkHttpClientManager.ResultCallback callback) {


        String url = "http://api.service.example/api/file/uploadOneFile";
        // The flag is serialised by fastjson, so it reaches the server as a quoted string, for
        // example {"flag":"2"}.
        String strParams = "{\"flag\":" + JSON.toJSONString(flag) + "}";

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", strParams);

        try {
            // A single file is sent under an empty part key, unlike the batch uploads, which use
            // "file[]".
            OkHttpClientManager.postAsyn(url, callback, new File[]{new File(path)}, new String[]{""}, param);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(null, e);
        }
    }

    //课程类型
    public static void requestCuorseType(OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/course/courseType_post_json";
        // The body carries only the current uid. The reply is whatever course-type list the server
        // returns for that user.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid()
                + "}";
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);

    }

    //发布
    public static void publish(PublishEntity entity, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/course/publishCourse";
        // The whole PublishEntity is serialised by fastjson. Its fields become the JSON keys the
        // server receives.
        String strParams = JSON.toJSONString(entity);

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    //意见反馈
    public static void sendFeedbackText(String text, OkHttpClientManager.ResultCallback callback) {

        String url = "http://api.service.example/api/imfeedback/feedbackTxt";
        // The uid is inserted raw and the feedback text is escaped, for example
        // {"uid":<uid>,"txt":"hello"}.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() +
                ",\"txt\":" + JSON.toJSONString(text) + "}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }


    /**
     * 上传图片
     *
     * @param files    图片路径
     * @param callback 返回回调
     */
    public static void sendFeedbackImg(List<String> files, OkHttpClientManager.ResultCallback callback) {
        // As in uploadFile, null or empty input returns without calling the callback.
        if (files == null || files.isEmpty()) {
            return;
        }

        String url = "http://api.service.example/api/imfeedback/feedbackImg";
        // The body holds only the uid and no per-file flag list, so all images are sent under the
        // same key.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() + "}";

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", strParams);

        File[] files_array = new File[files.size()];
        String[] fileKeys = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fileKeys[i] = "file[]";
            files_array[i] = new File(files.get(i));
        }
        try {
            // This upload goes through postAsynWithHeader, while the other multipart methods here
            // use postAsyn.
            OkHttpClientManager.postAsynWithHeader(url, callback, files_array, fileKeys, param);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(null, e);
        }

    }

    //意见反馈历史
    public static void requestFeedbackHistory(int currentpage, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/imfeedback/selectFeedback";

        // Only a PageParams for the requested page is sent. No uid is added by this method.
        String strParams = JSON.toJSONString(new PageParams(currentpage));
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    //提交电话信息
    public static void commitTelMsg(String ouid, String mes, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/telmes/add_call_post_json";
        // The arguments are passed in the order uid, mes, ouid, so ouid goes last even though it
        // is the first parameter of this method.
        String strParams = JSON.toJSONString(new CommitTelMsgEntity(MyApp.getApplication().getEntity().getData().get(0).getUid(), mes, ouid));
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    //检测更新
    public static void requestUpdateInfo(OkHttpClientManager.ResultCallback callback) {
        //platflag "a" 表示安卓

        String url = "http://api.service.example/api/appimg/appversion";
        // The body is a fixed string and reads no user data, so this check can run before a user
        // entity is loaded.
        String strParams = "{\"platflag\":\"a\"}";
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, params);
    }


    //下载app
    public static void downloadApk(String url, OkHttpClientManager.ResultCallback callback) {

        // The file is saved into Constant.DOWNLOAD_DIR. No jsonStr body is sent; the given url is
        // fetched as is.
        OkHttpClientManager.downloadAsyn(url, Constant.DOWNLOAD_DIR, callback);
    }

    //查看我的课程
    public static void couresMessage(String type, int currentpage, OkHttpClientManager.ResultCallback callback) {
        String course = "http://api.service.example/api/course/userpublishcourse";

        // This uses the same endpoint as requestUserCourse but serialises CoursePageParams with an
        // empty keyword instead of a hand-built body.
        String strParams = JSON.toJSONString(new CoursePageParams(currentpage, type, ""));

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(course, callback, params);
    }

    /**
     * 关注列表
     *
     * @param viewuid       被查看的用户id
     * @param currentPage   当前页
     * @param callback      回调
     */
    public static void requestFollowList(String viewuid, int currentPage,OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/Follow/followUserList";

        // FansParams holds both the viewer's uid, taken from the logged-in user, and the uid of
        // the profile being viewed, plus the page.
        FansParams fansParams = new FansParams(MyApp.getApplication().getEntity().getData().get(0).getUid(),
                viewuid,currentPage);

        String strParams = JSON.toJSONString(fansParams);
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, params);
    }



    /**
     * 粉丝列表
     *
     * @param viewuid       被查看的用户id
     * @param currentPage   当前页
     * @param callback      回调
     */
    public static void requestFansList(String viewuid, int currentPage,OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/Follow/userFansList";

        // The body is the same as in requestFollowList. Only the endpoint differs, so the two
        // lists page in the same way.
        FansParams fansParams = new FansParams(MyApp.getApplication().getEntity().getData().get(0).getUid(),
                viewuid,currentPage);

        String strParams = JSON.toJSONString(fansParams);
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * 请求个人信息
     *
     * @param seeUid        被查看的用户id
     * @param callback      回调
     */
    public static void requestPersonalInfo(String seeUid, OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/message/attention_mes_post_json";
        // The viewer's uid goes in unquoted, while seeUid is wrapped in quotes but not escaped.
        // For example, seeUid "15" gives {"uid":<uid>,"seeuid":"15"}.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() +
                ",\"seeuid\":\"" + seeUid + "\"}";
        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, params);

    }

    /**
     * 查看别人是否认证
     *
     * @param seeUid            被查看的人的uid
     * @param callback          返回回调
     */
    public static void requestAuthedPersonalInfo(String seeUid, OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/Bigwan/getBingwan";
        // The viewed user's id is sent under the key "uid", and the logged-in user is not read.
        // This call therefore works without a loaded user entity.
        String strParams ="{\"uid\":\""+seeUid+"\"}";
        Map<String,String >params = new HashMap<>();
        params.put("jsonStr",strParams);
        OkHttpClientManager.postAsyn(url,callback,params);
    }

    /**
     * 举报
     *
     * @param otheruid
     * @param callback
     */
    public static void reportMessage(String otheruid, OkHttpClientManager.ResultCallback callback) {
        String report = "http://api.service.example/api/feedback/reportUser";
        // The reporter's uid is unquoted and the reported otheruid is quoted. followUser and
        // unFollowUser build the same body shape.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() +
                ",\"otheruid\":\"" + otheruid + "\"}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(report, callback, params);
    }

    /**
     * 关注
     *
     * @param otheruid
     * @param callback
     */
    public static void followUser(String otheruid, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/Follow/followUser";
        // The body is the same as in reportMessage and unFollowUser. Only the endpoint decides
        // whether the user is followed.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() +
                ",\"otheruid\":\"" + otheruid + "\"}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * 取消关注
     *
     * @param otheruid
     * @param callback
     */
    public static void unFollowUser(String otheruid, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/Follow/cancelFollowUser";
        // This sends the same uid/otheruid body as followUser to the cancel endpoint.
        String strParams = "{\"uid\":" + MyApp.getApplication().getEntity().getData().get(0).getUid() +
                ",\"otheruid\":\"" + otheruid + "\"}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * 用户发布的课程
     * @param uid
     * @param page
     * @param callback
     */
    public static void requestUserCourse(String uid,int page, OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/course/userpublishcourse";
        // The uid is unquoted, while the page and the fixed page size of 20 are quoted as strings.
        // For example, uid "8" with page 2 gives {"uid":8,"currentpage":"2","pagenum":"20"}.
        String strParams = "{\"uid\":"+uid+",\"currentpage\":\""+page+"\",\"pagenum\":\""+20+"\"}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * 请求轮播图片
     * @param belong
     * @param ctype
     * @param callback
     */
    public static void getShiftingPosition(String belong, String ctype, OkHttpClientManager.ResultCallback callback){
        String url = "http://api.service.example/api/Ads/findAds_post_json";
        // belong is inserted without quotes and ctype with quotes. For example, belong "1" and
        // ctype "a" give {"belong":1,"ctype":"a"}.
        String strParams = "{\"belong\":"+belong+",\"ctype\":\""+ctype+"\"}";

        Map<String, String> params = new HashMap<>();
        params.put("jsonStr", strParams);

        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * 提交认证
     *
     * @param postWanParams 封装对象
     * @param callback      回调
     */
    public static void postBigWan(PostWanParams postWanParams, OkHttpClientManager.ResultCallback callback) {
        String url = "http://api.service.example/api/Bigwan/approveBigwan";
        // The whole PostWanParams object is serialised, so its field names set the keys of the
        // approval request.
        String strParams = JSON.toJSONString(postWanParams);

        Map<String, String> param = new HashMap<>();
        param.put("jsonStr", strParams);
        OkHttpClientManager.postAsyn(url, callback, param);
    }


    /**
     * 批量上传认证文件，flag 中类型 0 为 6，其余为 7
     */
    public static void uploadAuthFile(List<AuthFileParams> data, OkHttpClientManager.ResultCallback callback) {
        // As in the other uploads, null or empty input returns without any callback.
        if (data == null || data.isEmpty()) {
            return;
        }

        String url = "http://api.service.example/api/file/uploadManyFile";
        StringBuilder sb = new StringBuilder("{\"flag\":\"");
        List<File> files = new ArrayList<>();
        // Each item adds exactly one code and one file, so the flag count always equals the file
        // count. For example, types [0,1,1] give {"flag":"6,7,7"}.
        for (AuthFileParams s : data) {
            if (s.mType == 0) {
                sb.append("6").append(",");
            } else {
                sb.append("7").append(",");
            }
            files.add(new File(s.mPath));
        }
        // The list is known to be non-empty here, so at least one comma was appended. Deleting the
        // last character therefore always removes a trailing comma, never part of the opening
        // text.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("\"}");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", sb.toString());

        File[] files_array = new File[files.size()];
        String[] fileKeys = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            files_array[i] = files.get(i);
            fileKeys[i] = "file[]";
        }
        try {
            // An IOException thrown while building the request is passed to onError with a null
            // request, the same as in uploadFile.
            OkHttpClientManager.postAsyn(url, callback, files_array, fileKeys, param);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(null, e);
        }

    }

}
