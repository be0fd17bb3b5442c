// Stand-in for the app's backend: the course routes (types, courses, lists, search, likes, collects, reports, comments).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.function.Function;

/** Course types, courses, lists, search, likes, collects, reports and comments. */
class CourseApi extends Api {
    CourseApi(Store st) { super(st); }

    @Override
    void register(Map<String, Function<Backend.Req, JSONObject>> m) {
        m.put("course/courseType_post_json", r -> {
            JSONArray types = st.seedList("coursetypes");
            Store.User u = user(r.s("uid"));
            List<JSONObject> rest = new ArrayList<>();
            for (int i = 1; i < types.size(); i++) rest.add(types.getJSONObject(i));
            if (u != null) rest.sort(Comparator.comparingInt(t -> {
                int k = u.typeOrder.indexOf(t.getString("id"));
                return k < 0 ? Integer.MAX_VALUE : k;
            }));
            rest.add(0, types.getJSONObject(0));
            JSONArray out = new JSONArray();
            for (JSONObject t : rest) out.add(obj("id", t.getString("id"), "coursetype", t.getString("coursetype"), "imgpath", Store.url(t.getString("imgpath"))));
            return ok("", out);
        });
        m.put("course/userCourseOrder_post_json", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            u.typeOrder.clear();
            for (String t : r.s("tids").split(",")) if (!t.isBlank()) u.typeOrder.add(t.trim());
            return ok("保存成功");
        });
        m.put("course/courseList_post_json", r -> {
            String tid = r.s("tid");
            List<Store.Course> list = new ArrayList<>();
            for (Store.Course c : newest()) if (tid.isEmpty() || tid.equals(st.pinnedTypeId()) || c.typeid.equals(tid)) list.add(c);
            return ok("", cards(page(list, r, 20), r.s("uid")));
        });
        m.put("course/getCourse_post_json", r -> {
            Store.Course self = st.courses.get(r.s("cid"));
            List<Store.Course> same = new ArrayList<>(), other = new ArrayList<>();
            for (Store.Course c : newest()) {
                if (c.id.equals(r.s("cid"))) continue;
                (self != null && c.typeid.equals(self.typeid) ? same : other).add(c);
            }
            same.addAll(other);
            List<Store.Course> pg = page(same, r, 20);
            return pg.isEmpty() ? fail("暂无相关课程") : ok("", cards(pg, r.s("uid")));
        });
        m.put("course/courseDetail_post_json", r -> {
            Store.Course c = st.courses.get(r.s("cid"));
            if (c == null) return fail("课程不存在");
            c.seenum++;
            return ok("", Backend.arr(detail(c, r.s("uid"))));
        });
        m.put("course/courseUpLove_post_json", r -> love(r, true));
        m.put("course/courseCancelLove_post_json", r -> love(r, false));
        m.put("course/courseUpCollect_post_json", r -> collect(r, true));
        m.put("course/courseCancelcollect_post_json", r -> collect(r, false));
        m.put("course/reportCourse_post_json", r -> {
            if (st.courses.get(r.s("cid")) == null) return fail("课程不存在");
            st.reports.add(new String[]{"course", r.s("uid"), r.s("cid")});
            return ok("举报成功");
        });
        m.put("course/hostTag_post_json", r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.seedList("hottags"))
                out.add(obj("hotname", ((JSONObject) o).getString("hotname"), "imgaddress", Store.url(((JSONObject) o).getString("imgaddress"))));
            return ok("", out);
        });
        m.put("course/selectCourseNew", r -> {
            String word = r.s("keyword").trim();
            List<Store.Course> found = new ArrayList<>();
            for (Store.Course c : newest())
                if (c.name.contains(word) || c.desc.contains(word) || st.typeName(c.typeid).contains(word)) found.add(c);
            List<Store.User> people = new ArrayList<>();
            for (Store.User u : st.users.values())
                if (u.checkstatus.equals("3") && u.expert != null && (u.username.contains(word)
                        || u.expert.getString("duty").contains(word) || u.expert.getString("intro").contains(word))) people.add(u);
            boolean peopleOnly = r.s("type").equals("1");
            JSONArray persons = new JSONArray();
            for (Store.User u : peopleOnly ? page(people, r, 20) : r.i("currentpage", 1) == 1 ? people : List.<Store.User>of())
                persons.add(person(u));
            JSONArray courses = peopleOnly ? new JSONArray() : cards(page(found, r, 20), r.s("uid"));
            return ok("", Backend.arr(obj("courselist", courses, "personlist", persons)));
        });
        m.put("course/selectCourse", r -> mine(r.s("uid"), "0", r.s("keyword"), 1, Integer.MAX_VALUE));
        m.put("classroom/selectCourseList", r -> mine(r.s("uid"), r.s("seltype"), r.s("keyword"), r.i("currentpage", 1), r.i("pagenum", 20)));
        m.put("course/userpublishcourse", r -> {
            List<Store.Course> list = new ArrayList<>();
            for (Store.Course c : newest()) if (c.uid.equals(r.s("uid"))) list.add(c);
            return ok("", Backend.arr(obj("sumcount", "" + list.size(), "courselist", cards(page(list, r, 20), r.s("uid")))));
        });
        m.put("course/publishCourse", r -> {
            Store.User u = user(r.s("uid"));
            if (u == null) return fail("用户不存在");
            if (r.s("coursename").isEmpty()) return fail("请填写课程名称");
            Store.Course c = new Store.Course();
            c.id = st.newId();
            c.uid = u.uid;
            c.name = r.s("coursename");
            c.desc = r.s("coursedesc");
            c.typeid = r.s("coursetypeid");
            c.time = Store.now();
            JSONArray steps = r.j.getJSONArray("steps");
            List<JSONObject> sorted = new ArrayList<>();
            if (steps != null) for (Object o : steps) sorted.add((JSONObject) o);
            sorted.sort(Comparator.comparingInt(s -> num(s.getString("stepindex"))));
            for (JSONObject s : sorted) {
                Store.Step step = new Store.Step();
                step.stepid = st.newId();
                step.describe = str(s.getString("words"));
                step.img = st.resolveFile(s.getString("uf"));
                step.voice = st.resolveFile(s.getString("video"));
                Store.Upload v = st.uploads.get(s.getString("video"));
                if (v != null) step.mediatime = "" + Math.max(1, Math.round((v.bytes.length - 6) / 32.0 * 0.02));
                c.steps.add(step);
            }
            String coverId = r.s("uf");
            if (st.resolveFile(coverId).isEmpty())
                for (JSONObject s : sorted) if (!st.resolveFile(s.getString("uf")).isEmpty()) { coverId = s.getString("uf"); break; }
            c.cover = st.resolveFile(coverId);
            Store.Upload cov = st.uploads.get(coverId);
            if (cov != null && cov.width > 0) { c.width = cov.width; c.height = cov.height; }
            String[] names = r.s("toolname").split(","), nums = r.s("toolnum").split(",");
            for (int i = 0; i < names.length; i++)
                if (!names[i].isBlank()) c.tools.add(new String[]{names[i].trim(), i < nums.length ? nums[i].trim() : ""});
            st.courses.put(c.id, c);
            return ok("发布成功", Backend.arr(obj("id", c.id)));
        });

        // ---- comments ----
        m.put("comment/course_comment_post_json", r -> {
            List<Store.Comment> list = new ArrayList<>();
            for (Store.Comment c : st.comments.values()) if (c.cid.equals(r.s("cid"))) list.add(0, c);
            return ok("", comments(page(list, r, 20)));
        });
        m.put("comment/getstepcomment_post_json", r -> {
            List<Store.Comment> list = new ArrayList<>();
            for (Store.Comment c : st.comments.values()) if (c.stepid.equals(r.s("stepid"))) list.add(0, c);
            return ok("", comments(page(list, r, 20)));
        });
        m.put("comment/addcomment_post_json", r -> {
            Store.Course course = st.courses.get(r.s("cid"));
            if (course == null) return fail("课程不存在");
            if (user(r.s("uid")) == null) return fail("用户不存在");
            if (r.s("commentcontent").isBlank()) return fail("评论内容不能为空");
            Store.Comment c = new Store.Comment();
            c.cid = course.id;
            c.stepid = r.s("stepid");
            c.obj = "评论";
            int n = stepNo(course, c.stepid);
            if (n > 0) { c.obj = "评论步骤" + n; course.steps.get(n - 1).commentnum++; } else c.stepid = "";
            return add(course, c, r, course.uid, "0");
        });
        m.put("comment/addatcomment_post_json", r -> {
            Store.Comment to = st.comments.get(r.s("commentid"));
            if (to == null) return fail("评论不存在");
            if (user(r.s("uid")) == null) return fail("用户不存在");
            if (r.s("commentcontent").isBlank()) return fail("回复内容不能为空");
            Store.Course course = st.courses.get(to.cid);
            Store.Comment c = new Store.Comment();
            c.cid = to.cid;
            c.stepid = to.stepid;
            String atuid = r.s("atuid").isEmpty() ? to.uid : r.s("atuid");
            c.obj = name(atuid);
            int n = stepNo(course, to.stepid);
            if (n > 0) { c.atstep = "步骤" + n; course.steps.get(n - 1).commentnum++; }
            return add(course, c, r, atuid, "1");
        });
        m.put("comment/delecomment_post_json", r -> {
            Store.Comment c = st.comments.remove(r.s("commentid"));
            if (c == null) return fail("评论不存在");
            Store.Course course = st.courses.get(c.cid);
            course.commentnum--;
            int n = stepNo(course, c.stepid);
            if (n > 0) course.steps.get(n - 1).commentnum--;
            st.messages.removeIf(x -> x.ref.equals("comment:" + c.id));
            return ok("删除成功");
        });
    }

    private JSONObject add(Store.Course course, Store.Comment c, Backend.Req r, String notify, String type) {
        c.id = st.newId();
        c.uid = r.s("uid");
        c.text = r.s("commentcontent");
        c.time = Store.now();
        st.comments.put(c.id, c);
        course.commentnum++;
        if (!notify.equals(c.uid) && user(notify) != null) {
            Store.Msg msg = st.message("p", notify, c.uid);
            msg.cid = course.id;
            msg.text = c.text;
            msg.commenttype = type;
            msg.ref = "comment:" + c.id;
        }
        return ok(type.equals("0") ? "评论成功" : "回复成功");
    }

    private JSONObject love(Backend.Req r, boolean on) {
        Store.Course c = st.courses.get(r.s("cid"));
        String uid = r.s("uid");
        if (c == null) return fail("课程不存在");
        if (user(uid) == null) return fail("用户不存在");
        if (on && c.likes.add(uid) && !uid.equals(c.uid)) {
            Store.Msg msg = st.message("z", c.uid, uid);
            msg.cid = c.id;
        }
        if (!on && c.likes.remove(uid)) st.messages.removeIf(x -> x.kind.equals("z") && x.cid.equals(c.id) && x.from.equals(uid));
        c.zannum = c.likes.size();
        return ok(on ? "点赞成功" : "已取消点赞", Backend.arr(obj("zannum", "" + c.zannum)));
    }

    private JSONObject collect(Backend.Req r, boolean on) {
        Store.Course c = st.courses.get(r.s("cid"));
        String uid = r.s("uid");
        if (c == null) return fail("课程不存在");
        if (user(uid) == null) return fail("用户不存在");
        if (on && uid.equals(c.uid)) return fail("不能收藏自己的课程");
        if (on && c.collects.add(uid)) {
            Store.Msg msg = st.message("s", c.uid, uid);
            msg.cid = c.id;
        }
        if (!on && c.collects.remove(uid)) st.messages.removeIf(x -> x.kind.equals("s") && x.cid.equals(c.id) && x.from.equals(uid));
        c.colnum = c.collects.size();
        return ok(on ? "收藏成功" : "取消收藏成功");
    }

    /** "My courses": seltype 0 all, 1 made, 2 collected; keyword filters the name. */
    private JSONObject mine(String uid, String seltype, String keyword, int pageNo, int size) {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Course c : newest()) {
            boolean made = c.uid.equals(uid), col = c.collects.contains(uid);
            if (!c.name.contains(keyword)) continue;
            if ((made && !seltype.equals("2")) || (col && !seltype.equals("1")))
                list.add(obj("id", c.id, "coursename", c.name, "coursepic1", c.cover, "coursepic2", pic(c, 2), "coursepic3", pic(c, 3),
                        "coursepic4", pic(c, 4), "publishtime", c.time, "coursesource", made ? "0" : "1"));
        }
        return ok("", new JSONArray(new ArrayList<>(page(list, pageNo, size))));
    }

    private List<Store.Course> newest() {
        List<Store.Course> l = new ArrayList<>(st.courses.values());
        Collections.reverse(l);
        return l;
    }

    /** coursepic1 is the cover; 2..4 are the next step images, or the cover again. */
    private static String pic(Store.Course c, int n) {
        List<String> imgs = new ArrayList<>();
        imgs.add(c.cover);
        for (Store.Step s : c.steps) if (!s.img.isEmpty() && !s.img.equals(c.cover)) imgs.add(s.img);
        return n <= imgs.size() ? imgs.get(n - 1) : c.cover;
    }

    private JSONArray cards(List<Store.Course> list, String viewer) {
        JSONArray out = new JSONArray();
        for (Store.Course c : list) {
            out.add(obj("id", c.id, "coursename", c.name, "uid", c.uid, "username", name(c.uid), "facepath", face(c.uid),
                    "typename", st.typeName(c.typeid), "typeicon", st.typeIcon(c.typeid), "zannum", "" + c.zannum,
                    "seenum", "" + c.seenum, "colnum", "" + c.colnum, "commentnum", "" + c.commentnum, "publishtime", c.time,
                    "iszan", c.likes.contains(viewer) ? "1" : "0", "coursepic1", c.cover, "coursepic2", pic(c, 2),
                    "coursepic3", pic(c, 3), "coursepic4", pic(c, 4), "coursedesc", c.desc,
                    "sumcount", "" + (c.zannum + c.seenum + c.colnum + c.commentnum),
                    "imgwidth", "" + c.width, "imgheight", "" + c.height));
        }
        return out;
    }

    private JSONObject detail(Store.Course c, String viewer) {
        JSONArray tools = new JSONArray(), steps = new JSONArray();
        for (String[] t : c.tools) tools.add(obj("toolname", t[0], "toolnum", t[1]));
        for (Store.Step s : c.steps)
            steps.add(obj("stepid", s.stepid, "stepdescribe", s.describe, "stepimg1", s.img, "stepimg2", s.img,
                    "videodesc", s.voice, "mediatime", s.mediatime, "stepcommentnum", "" + s.commentnum,
                    "steptype", s.img.isEmpty() ? "1" : "0"));
        return obj("id", c.id, "coursename", c.name, "uid", c.uid, "coursedesc", c.desc, "username", name(c.uid),
                "facepath", face(c.uid), "typename", st.typeName(c.typeid), "coursetypeid", c.typeid,
                "coursepic1", c.cover, "coursepic2", pic(c, 2), "coursepic3", pic(c, 3), "coursepic4", pic(c, 4),
                "imgwidth", "" + c.width, "imgheight", "" + c.height, "publishtime", c.time,
                "commentnum", "" + c.commentnum, "seenum", "" + c.seenum, "colnum", "" + c.colnum, "zannum", "" + c.zannum,
                "iszan", c.likes.contains(viewer) ? 1 : 0, "iscol", c.collects.contains(viewer) ? 1 : 0,
                "materiallist", tools, "steplist", steps);
    }

    private JSONArray comments(List<Store.Comment> list) {
        JSONArray out = new JSONArray();
        for (Store.Comment c : list)
            out.add(obj("commentid", c.id, "uid", c.uid, "username", name(c.uid), "facepath", face(c.uid), "commenttime", c.time,
                    "commentcontent", c.text, "commentobj", c.obj, "atstep", c.atstep));
        return out;
    }

    /** 1-based number of the step with this id in the course, 0 if none. */
    private static int stepNo(Store.Course c, String stepid) {
        if (c == null || stepid == null || stepid.isEmpty()) return 0;
        for (int i = 0; i < c.steps.size(); i++) if (c.steps.get(i).stepid.equals(stepid)) return i + 1;
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String str(String s) { return s == null ? "" : s; }
}
