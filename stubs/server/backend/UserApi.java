// Stand-in for the app's backend: the account, file, admin-content, people, message, call, feedback, expert and classroom routes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.function.Function;

/** Accounts, files, admin content, people, messages, calls, feedback, experts and classrooms. */
class UserApi extends Api {
    UserApi(Store st) { super(st); }

    private static final String KINDS = "tpzsx"; // message tabs 0..4; noreadtype is index + 1

    @Override
    void register(Map<String, Function<Backend.Req, JSONObject>> m) {
        // ---- account ----
        m.put("users/registration_post_json", r -> st.userByPhone(r.s("phone")) == null
                ? ok("该手机号未注册", Backend.arr(obj("isreg", "y")))
                : obj("status", "0", "info", "该手机号已被注册", "data", Backend.arr(obj("isreg", "n"))));
        m.put("users/login_post_json", r -> {
            Store.User u = st.userByPhone(r.s("phone"));
            if (u == null || !u.pwd.equals(r.s("pwd"))) return fail("用户名或密码错误");
            if (!r.s("jgid").isEmpty()) u.jgid = r.s("jgid");
            u.loggedIn = true;
            return ok("登录成功", Backend.arr(me(u)));
        });
        m.put("users/getinfo_post_json", r -> {
            for (Store.User u : st.users.values())
                if (u.binds.contains(r.s("useflag") + ":" + r.s("usid"))) {
                    u.loggedIn = true;
                    return ok("登录成功", Backend.arr(me(u)));
                }
            return fail("未绑定");
        });
        m.put("users/bingname_post_json", r -> {
            Store.User u = st.userByPhone(r.s("phone"));
            if (r.s("usertype").equals("new")) {
                if (u != null) return fail("手机号已注册");
                u = st.newUser(r.s("phone"), r.s("pwd"), r.s("username"), r.s("jgid"));
            } else if (u == null || !u.pwd.equals(r.s("pwd"))) {
                return fail("账号或密码错误");
            }
            u.binds.add(r.s("useflag") + ":" + r.s("usid"));
            u.loggedIn = true;
            return ok("绑定成功", Backend.arr(me(u)));
        });
        m.put("users/register_post_json", r -> {
            if (r.s("phone").isEmpty() || r.s("pwd").isEmpty()) return fail("手机号或密码为空");
            if (st.userByPhone(r.s("phone")) != null) return fail("该手机号已被注册");
            Store.User u = st.newUser(r.s("phone"), r.s("pwd"), r.s("username"), r.s("jgid"));
            u.loggedIn = true;
            return ok("注册成功", Backend.arr(me(u)));
        });
        m.put("users/updatepwd_post_json", r -> {
            Store.User u = st.userByPhone(r.s("phone"));
            if (u == null) return fail("该手机号未注册");
            if (r.s("newpwd").isEmpty()) return fail("密码不能为空");
            u.pwd = r.s("newpwd");
            return ok("修改成功");
        });
        m.put("users/upuserhead_post_json", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            String url = st.resolveFile(r.s("facepath"));
            if (url.isEmpty()) return fail("头像不存在");
            u.facepath = url;
            return ok("修改成功", Backend.arr(obj("facepath", url)));
        });
        m.put("users/updatename_post_json", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            u.username = r.s("username");
            return ok("修改成功");
        });
        m.put("users/logout_post_json", r -> {
            Store.User u = user(r.s("uid"));
            if (u != null) { u.loggedIn = false; u.jgid = ""; }
            return ok("已退出");
        });
        m.put("users/id_information", r -> {
            Store.User u = r.s("uid").isEmpty() ? st.userByAccid(r.s("accid")) : user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            return ok("", obj("uid", u.uid, "username", u.username, "facepath", u.facepath, "accid", u.accid));
        });

        // ---- files ----
        m.put("file/uploadOneFile", r -> {
            if (r.files.isEmpty()) return fail("没有文件");
            Store.Upload u = store(r.fileNames.get(0)[1], r.files.get(0), r.s("flag"));
            return ok("上传成功", Backend.arr(obj("path", u.url, "id", u.id)));
        });
        m.put("file/uploadManyFile", r -> {
            if (r.files.isEmpty()) return fail("没有文件");
            String[] flags = r.s("flag").split(",");
            JSONArray out = new JSONArray();
            for (int i = 0; i < r.files.size(); i++) {
                String flag = i < flags.length ? flags[i] : "";
                Store.Upload u = store(r.fileNames.get(i)[1], r.files.get(i), flag);
                out.add(obj("id", u.id, "path", u.url, "flag", flag));
            }
            return ok("上传成功", out);
        });

        // ---- admin content from the seed ----
        m.put("appimg/appversion", r -> {
            JSONObject v = (JSONObject) st.seed.getJSONObject("version").clone();
            v.put("downpath", Store.url(v.getString("downpath")));
            return ok("", Backend.arr(v));
        });
        m.put("appimg/appimg", r -> {
            JSONObject g = st.seed.getJSONObject("guide").getJSONObject(r.s("useflag"));
            if (g == null) return fail("无引导图");
            JSONObject o = new JSONObject(true);
            for (String k : g.keySet()) o.put(k, Store.url(g.getString(k)));
            return ok("", Backend.arr(o));
        });
        m.put("Ads/findBigmenus", r -> ok("", st.seedList("bigmenus")));
        m.put("Ads/findAds_post_json", r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.seedList("banners")) {
                JSONObject b = (JSONObject) o;
                if (!b.getString("belong").equals(r.s("belong"))) continue;
                if (!r.s("ctype").isEmpty() && !b.getString("ctype").isEmpty() && !b.getString("ctype").equals(r.s("ctype"))) continue;
                out.add(obj("id", b.getString("id"), "imgpath", Store.url(b.getString("imgpath")), "url", Store.url(b.getString("url"))));
            }
            return ok("", out);
        });
        m.put("coursetype/hobbyList_post_json", r -> ok("", st.seedList("hobbies")));
        m.put("coursetype/uphobby_post_json", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return obj("status", "0", "info", "用户不存在", "data", "用户不存在");
            u.hobbies = r.s("selids");
            return obj("status", "1", "info", "保存成功", "data", "保存成功");
        });

        // ---- people ----
        m.put("message/attention_mes_post_json", r -> {
            String me = r.s("uid");
            Store.User see = user(r.s("seeuid"));
            if (see == null) return fail("用户不存在");
            int following = 0;
            for (Store.Follow f : st.follows) if (f.from.equals(see.uid)) following++;
            boolean a = st.follows(me, see.uid), b = st.follows(see.uid, me);
            StringBuilder unread = new StringBuilder();
            for (int k = 0; k < KINDS.length(); k++)
                for (Store.Msg msg : st.messages)
                    if (msg.to.equals(me) && !msg.read && msg.kind.charAt(0) == KINDS.charAt(k)) {
                        unread.append(unread.length() > 0 ? "," : "").append(k + 1);
                        break;
                    }
            return ok("", obj("username", see.username, "facepath", see.facepath, "attentionnum", "" + following,
                    "friendsnum", "" + st.fans(see.uid), "mesreadflag", unread.length() > 0 ? "1" : "0",
                    "noreadtype", unread.toString(), "isattention", a ? (b ? "2" : "1") : "0",
                    "checkstatus", see.checkstatus, "failreason", see.failreason));
        });
        m.put("Follow/followUser", r -> {
            String me = r.s("uid"), other = r.s("otheruid");
            if (user(me) == null || user(other) == null) return fail("用户不存在");
            if (me.equals(other)) return fail("不能关注自己");
            if (!st.follows(me, other)) {
                Store.Follow f = new Store.Follow();
                f.id = st.newId();
                f.from = me;
                f.to = other;
                st.follows.add(f);
            }
            return ok("关注成功");
        });
        m.put("Follow/cancelFollowUser", r -> {
            st.follows.removeIf(f -> f.from.equals(r.s("uid")) && f.to.equals(r.s("otheruid")));
            return ok("取消关注成功");
        });
        m.put("Follow/followUserList", r -> fansList(r, true));
        m.put("Follow/userFansList", r -> fansList(r, false));
        m.put("feedback/reportUser", r -> {
            if (user(r.s("otheruid")) == null) return fail("用户不存在");
            st.reports.add(new String[]{"user", r.s("uid"), r.s("otheruid")});
            return ok("举报成功");
        });

        // ---- messages ----
        m.put("telmes/gain_call_post_json", r -> messages("t", r.s("ouid"), r));
        m.put("message/getmescomment_post_json", r -> messages("p", r.s("uid"), r));
        m.put("message/getzan_post_json", r -> messages("z", r.s("uid"), r));
        m.put("message/getcolcourses_post_json", r -> messages("s", r.s("uid"), r));
        m.put("message/getsysmes_post_json", r -> messages("x", r.s("uid"), r));
        m.put("telmes/del_call_post_json", r -> delete("t", r));
        m.put("message/delmescomment_post_json", r -> delete("p", r));
        m.put("message/delzan_post_json", r -> delete("z", r));
        m.put("message/delsave_post_json", r -> delete("s", r));
        m.put("message/delsysmes_post_json", r -> delete("x", r));
        m.put("message/delmes_post_json", r -> {
            String kind = r.s("delflag");
            if (kind.length() != 1 || KINDS.indexOf(kind) < 0) return fail("类型错误");
            st.messages.removeIf(x -> x.to.equals(r.s("uid")) && x.kind.equals(kind));
            return ok("已清空");
        });
        m.put("telmes/add_call_post_json", r -> {
            Store.User callee = user(r.s("ouid"));
            if (callee == null || user(r.s("uid")) == null) return fail("用户不存在");
            String mes = r.s("mes");
            if (mes.isEmpty()) return ok("已记录");          // placeholder posted before each call
            st.calls.add(new String[]{r.s("uid"), callee.uid, mes, Store.now()});
            callee.telnum++;
            Store.Msg msg = st.message("t", callee.uid, r.s("uid"));
            msg.text = mes;
            return ok("已记录");
        });

        // ---- feedback ----
        m.put("imfeedback/feedbackTxt", r -> {
            if (r.s("txt").isEmpty()) return fail("内容为空");
            feedback(r.s("uid")).txt = r.s("txt");
            return ok("发送成功");
        });
        m.put("imfeedback/feedbackImg", r -> {
            if (r.files.isEmpty()) return fail("没有图片");
            Store.Feedback f = feedback(r.s("uid"));
            for (int i = 0; i < r.files.size(); i++) f.imgs.add(store(r.fileNames.get(i)[1], r.files.get(i), "feedback").url);
            return ok("发送成功");
        });
        m.put("imfeedback/selectFeedback", r -> {
            List<Store.Feedback> mine = new ArrayList<>();
            for (Store.Feedback f : st.feedback) if (f.uid.equals(r.s("uid"))) mine.add(0, f);
            JSONArray out = new JSONArray();
            for (Store.Feedback f : page(mine, r, 20)) {
                JSONArray imgs = new JSONArray();
                for (String i : f.imgs) imgs.add(obj("imgpath", i));
                out.add(obj("id", f.id, "txt", f.txt, "sendtime", f.time, "imgs", imgs));
            }
            return ok("", out);
        });

        // ---- experts ----
        m.put("Bigwan/showBingwan_post_json", r -> {
            List<Store.User> list = new ArrayList<>();
            String type = r.s("typeid");
            for (Store.User u : st.users.values())
                if (u.checkstatus.equals("3") && u.expert != null
                        && (type.isEmpty() || type.equals(st.pinnedTypeId()) || type.equals(u.expert.getString("coursetype"))))
                    list.add(u);
            if (r.s("orderby").equals("1")) list.sort((a, b) -> b.telnum - a.telnum);
            if (r.s("orderby").equals("2")) list.sort((a, b) -> st.fans(b.uid) - st.fans(a.uid));
            JSONArray out = new JSONArray();
            for (Store.User u : page(list, r, 30)) out.add(person(u));
            return ok("", out);
        });
        m.put("Bigwan/getBingwan", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null || u.expert == null) return fail("暂无认证信息");
            JSONObject e = (JSONObject) u.expert.clone();
            e.put("coursetypename", st.typeName(e.getString("coursetype")));
            return ok("", Backend.arr(e));
        });
        m.put("Bigwan/approveBigwan", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            if (r.s("truename").isEmpty() || r.i("coursetype", 0) == 0) return fail("资料不完整");
            u.expert = obj("uid", u.uid, "truename", r.s("truename"), "duty", r.s("duty"), "coursetype", r.s("coursetype"),
                    "intro", r.s("intro"), "explains", r.s("explains"), "imgpath1", st.resolveFile(r.s("imgpath1")),
                    "imgpath2", st.resolveFile(r.s("imgpath2")), "imgpath3", st.resolveFile(r.s("imgpath3")),
                    "videopath", st.resolveFile(r.s("videopath")));
            u.checkstatus = "1";
            u.failreason = "";
            st.review(u.uid);
            return ok("提交成功");
        });

        // ---- classrooms ----
        m.put("classroom/createClassroom", r -> {
            if (user(r.s("uid")) == null) return fail("用户不存在");
            if (r.s("gid").isEmpty()) return fail("群组不存在");
            Store.Classroom c = st.classrooms.get(r.s("gid"));
            if (c == null) {
                c = new Store.Classroom();
                c.gid = r.s("gid");
                c.name = r.s("roomname");
                c.owner = r.s("uid");
                Random rnd = new Random();
                do c.code = String.format("%04d", rnd.nextInt(10000)); while (room(c.code) != null);
                st.classrooms.put(c.gid, c);
            }
            return ok("创建成功", Backend.arr(obj("command", c.code, "gid", c.gid)));
        });
        m.put("classroom/intoClassroom", r -> {
            Store.Classroom c = room(r.s("clrmcode"));
            if (c == null) return ok("此教室不存在");
            if (!c.owner.equals(r.s("uid"))) c.members.add(r.s("uid"));
            return ok("", Backend.arr(obj("gid", c.gid, "roomname", c.name, "uid", c.owner,
                    "currentnum", (c.members.size() + 1) + "/15", "username", name(c.owner), "status", "1")));
        });
        m.put("classroom/selectGid", r -> {
            Store.Classroom c = st.classrooms.get(r.s("gid"));
            return c == null ? fail("教室不存在") : ok("", Backend.arr(obj("clrmcode", c.code)));
        });
        m.put("classroom/upCourseWare", r -> {
            Store.Classroom c = st.classrooms.get(r.s("gid"));
            if (c != null) c.course = r.s("cid");
            return ok("已更新");
        });
        m.put("classroom/outClassroom", r -> {
            Store.Classroom c = st.classrooms.get(r.s("gid"));
            if (c != null && r.s("userflag").equals("t") && c.owner.equals(r.s("uid"))) st.classrooms.remove(c.gid);
            else if (c != null) c.members.remove(r.s("uid"));
            return ok("已退出");
        });
    }

    Store.Classroom room(String code) {
        for (Store.Classroom c : st.classrooms.values()) if (c.code.equals(code)) return c;
        return null;
    }

    static JSONObject me(Store.User u) {
        return obj("uid", u.uid, "accid", u.accid, "token", u.token, "tel", u.phone, "username", u.username, "facepath", u.facepath);
    }

    private JSONObject fansList(Backend.Req r, boolean following) {
        String me = r.s("uid"), who = r.s("viewuid");
        List<Store.Follow> list = new ArrayList<>();
        for (Store.Follow f : st.follows) if ((following ? f.from : f.to).equals(who)) list.add(0, f);
        JSONArray out = new JSONArray();
        for (Store.Follow f : page(list, r, 20)) {
            Store.User o = user(following ? f.to : f.from);
            boolean a = st.follows(me, o.uid), b = st.follows(o.uid, me);
            out.add(obj("id", f.id, "otheruid", o.uid, "username", o.username, "facepath", o.facepath,
                    "checkstatus", Integer.parseInt(o.checkstatus), "attentiontype", a ? (b ? 1 : 0) : 2));
        }
        return ok("", out);
    }

    private JSONObject messages(String kind, String uid, Backend.Req r) {
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg x : st.messages) if (x.to.equals(uid) && x.kind.equals(kind)) { list.add(0, x); x.read = true; }
        JSONArray out = new JSONArray();
        for (Store.Msg x : page(list, r, 20)) {
            switch (kind) {
                case "t": out.add(obj("id", x.id, "uid", x.from, "username", name(x.from), "facepath", face(x.from), "mes", x.text, "sendtime", x.time)); break;
                case "x": out.add(obj("id", x.id, "sendtime", x.time, "mestitle", x.title, "htmlpath", x.htmlpath)); break;
                default:
                    Store.Course c = st.courses.get(x.cid);
                    JSONObject o = obj("id", x.id, "uid", x.from, "username", name(x.from), "facepath", face(x.from), "time", x.time,
                            "courseimg", c == null ? "" : c.cover, "cid", x.cid);
                    if (kind.equals("p")) { o.put("commentcontent", x.text); o.put("commenttype", x.commenttype); }
                    out.add(o);
            }
        }
        return ok("", out);
    }

    private JSONObject delete(String kind, Backend.Req r) {
        boolean gone = st.messages.removeIf(x -> x.id.equals(r.s("id")) && x.kind.equals(kind));
        return gone ? ok("删除成功") : fail("消息不存在");
    }

    private Store.Feedback feedback(String uid) {
        Store.Feedback f = new Store.Feedback();
        f.id = st.newId();
        f.uid = uid;
        f.time = Store.now();
        st.feedback.add(f);
        return f;
    }
}
