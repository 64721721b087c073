/*
 * Part of the LMS server stand-in: the course routes (home lists, categories with counts, the catalogue and
 * my courses filtered and paged, course information, enrolment, coursewares, learning tracking with the
 * progress it gives, LeCloud video addresses), the favourites (UserCenter) and the files under /storage/.
 * Seed data: seed/courses.json; per-user state (subscriptions, learning, favourites) is kept in it.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

class CourseRoutes {

    static void register(final LmsServer server) {
        server.route("Course/get_homepage_course_list", call -> {
            JsonObject data = new JsonObject();
            for (String type : call.param("types").split(",")) {
                JsonArray list = new JsonArray();
                for (JsonElement c : courses(server)) {
                    if (str(c.getAsJsonObject(), "home").contains(type.trim())) {
                        list.add(course(server, c.getAsJsonObject(), call.user));
                    }
                }
                data.add(type.trim(), list);
            }
            return LmsServer.ok(data);
        });
        server.route("Course/get_top_course_categories", call -> LmsServer.ok(topCategories(server, null)));
        server.route("Course/get_my_course_category_list", call -> LmsServer.ok(topCategories(server, call.user)));
        server.route("Course/get_course_categories", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement top : server.seed("courses").getAsJsonArray("categories")) {
                if (str(top.getAsJsonObject(), "category_id").equals(call.param("category_id"))) {
                    for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("sub")) {
                        JsonObject item = sub.getAsJsonObject().deepCopy();
                        item.addProperty("pId", call.param("category_id"));
                        item.addProperty("count", String.valueOf(count(server, str(item, "id"), null)));
                        list.add(item);
                    }
                }
            }
            return LmsServer.ok(list);
        });
        server.route("Course/get_course_list", call -> LmsServer.ok(courseList(server, call, false, call.param("category_id"))));
        server.route("Course/get_my_course_list", call -> LmsServer.ok(courseList(server, call, true,
                call.param("category_code").isEmpty() ? call.param("category_id") : call.param("category_code"))));
        server.route("Course/get_course_information", call -> {
            JsonObject c = findCourse(server, call.param("course_code"));
            return c == null ? LmsServer.answer(0, "课程不存在", null) : LmsServer.ok(course(server, c, call.user));
        });
        server.route("Course/get_courseware_list", call -> {
            JsonObject c = findCourse(server, call.param("course_code"));
            if (c == null) {
                return LmsServer.answer(0, "课程不存在", null);
            }
            JsonArray list = new JsonArray();
            for (JsonElement cw : c.getAsJsonArray("coursewares")) {
                list.add(courseware(server, c, cw.getAsJsonObject(), call.user));
            }
            return LmsServer.ok(list);
        });
        server.route("Course/get_courseware_info", call -> {
            JsonObject[] found = findCourseware(server, call.param("cw_id"));
            return found == null ? LmsServer.answer(0, "课件不存在", null) : LmsServer.ok(courseware(server, found[0], found[1], call.user));
        });
        favorites(server);
        enrolment(server);
        tracking(server);
    }

    // ------------------------------------------------------------------ enrolment

    private static void enrolment(final LmsServer server) {
        server.route("Course/subscribe_course", call -> {
            JsonObject c = findCourse(server, call.param("course_code"));
            String code = str(c == null ? new JsonObject() : c, "code");
            JsonArray applications = userList(server, "applications", call.user);
            if (c == null) {
                return LmsServer.answer(0, "课程不存在", "ErrorContactPlatformAdmin");
            } else if (subscribed(server, call.user, code)) {
                return LmsServer.answer(0, "您已报名该课程", "YouHaveSubscribedTheCourse");
            } else if (!"1".equals(str(c, "is_enrollment_enabled"))) {
                return LmsServer.answer(0, "该课程不允许报名", "YouArtNotAllowedToSubTheCourse");
            } else if (applications.contains(new JsonPrimitive(code))) {
                return LmsServer.answer(0, "已提交过报名申请", "YouHaveSubmittedApplyBefore");
            } else if ("1".equals(str(c, "is_audit_enabled"))) {
                applications.add(code);
                return LmsServer.answer(1, "报名申请已提交", "SubmitedApplySuccess");
            }
            userList(server, "subscriptions", call.user).add(code);
            return LmsServer.answer(1, "报名成功", "EnrollToCourseSuccess");
        });
        server.route("Course/unsbuscribe_course", call -> {
            boolean removed = userList(server, "subscriptions", call.user).remove(new JsonPrimitive(call.param("course_code")));
            return removed ? LmsServer.answer(1, "已取消报名", null) : LmsServer.answer(0, "您没有报名该课程", null);
        });
        server.route("Course/course_apply_graduation", call -> {
            JsonObject c = findCourse(server, call.param("course_code"));
            if (c == null || !subscribed(server, call.user, str(c, "code"))) {
                return LmsServer.answer(0, "请先报名该课程", null);
            }
            int progress = progress(server, call.user, c);
            JsonArray graduations = userList(server, "graduations", call.user);
            if (progress < 100) {
                return LmsServer.answer(0, "课程进度" + progress + "%，完成学习后才能申请毕业", null);
            } else if (graduations.contains(new JsonPrimitive(str(c, "code")))) {
                return LmsServer.answer(0, "您已申请过毕业", null);
            }
            graduations.add(str(c, "code"));
            return LmsServer.answer(1, "毕业申请已提交", null);
        });
    }

    // ------------------------------------------------------------------ learning tracking, LeCloud videos

    private static void tracking(final LmsServer server) {
        server.route("Course/save_learning_tracking_data", call -> {
            JsonObject[] found = findCourseware(server, call.param("cw_id"));
            if (found == null || !subscribed(server, call.user, str(found[0], "code"))) {
                return LmsServer.answer(0, "您不是本课程学员", null);
            }
            long seconds = Math.max(0, call.intParam("learn_time", 0));
            synchronized (server) {
                JsonObject learnt = learning(server, call.user, str(found[1], "id"));
                learnt.addProperty("learn_time", learnt.get("learn_time").getAsLong() + seconds);
            }
            return LmsServer.ok(courseware(server, found[0], found[1], call.user));
        });
        server.route("Course/save_courseware_learning_location", call -> {
            JsonObject[] found = findCourseware(server, call.param("cw_id"));
            if (found == null || !subscribed(server, call.user, str(found[0], "code"))) {
                return LmsServer.answer(0, "您不是本课程学员", null);
            }
            learning(server, call.user, str(found[1], "id")).addProperty("location", Math.max(0, call.intParam("location", 0)));
            return LmsServer.answer(1, "学习位置已保存", null);
        });
        server.route("Course/get_cw_download_url_letv", call -> {
            JsonObject videos = server.seed("courses").getAsJsonObject("videos");
            if (!videos.has(call.param("vedio_vu"))) {
                return LmsServer.answer(1, "视频不存在", null);
            }
            JsonObject list = new JsonObject();
            String[] definitions = {"标清", "高清", "超清"};
            for (int i = 0; i < 3; i++) {
                JsonObject video = new JsonObject();
                video.addProperty("definition", definitions[i]);
                video.addProperty("main_url", server.url() + "/" + videos.get(call.param("vedio_vu")).getAsString() + "?definition=" + (i + 1));
                list.add("video_" + (i + 1), video);
            }
            JsonObject data = new JsonObject();
            data.addProperty("video_id", call.param("vedio_vu"));
            data.add("video_list", list);
            return LmsServer.answer(0, "成功", data);
        });
    }

    // ------------------------------------------------------------------ favourites

    private static void favorites(final LmsServer server) {
        server.route("UserCenter/get_my_favorites", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement f : server.seed("courses").getAsJsonArray("favorites")) {
                JsonObject item = f.getAsJsonObject();
                if (str(item, "user_id").equals(Sessions.userId(call.user)) && str(item, "item_type").equals(call.param("item_type"))) {
                    list.add(item);
                }
            }
            return LmsServer.ok(list);
        });
        server.route("UserCenter/add_to_my_favorite", call -> {
            String type = call.param("item_type");
            String id = call.param("item_id");
            if (favorite(server, call.user, type, id) != null) {
                return LmsServer.answer(0, "已经收藏过了", null);
            }
            JsonObject item = new JsonObject();
            if (type.equals("course") && findCourse(server, id) != null) {
                item.addProperty("title", str(findCourse(server, id), "title"));
                item.addProperty("course_code", id);
            } else if (type.equals("courseware") && findCourseware(server, id) != null) {
                JsonObject[] found = findCourseware(server, id);
                item.addProperty("title", str(found[1], "title"));
                item.addProperty("course_code", str(found[0], "code"));
                item.addProperty("course_title", str(found[0], "title"));
            } else if (type.equals("question") && !id.isEmpty()) {
                item.addProperty("title", questionTitle(server, call, id));
            } else {
                return LmsServer.answer(0, "收藏的内容不存在", null);
            }
            synchronized (server) {
                JsonArray all = server.seed("courses").getAsJsonArray("favorites");
                item.addProperty("id", String.valueOf(all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1));
                item.addProperty("user_id", Sessions.userId(call.user));
                item.addProperty("item_type", type);
                item.addProperty("ref_id", id);
                item.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                all.add(item);
            }
            return LmsServer.answer(1, "收藏成功", null);
        });
        server.route("UserCenter/remove_my_favorite", call -> {
            JsonObject item = favorite(server, call.user, call.param("item_type"), call.param("item_id"));
            if (item == null) {
                return LmsServer.answer(0, "没有收藏该内容", null);
            }
            server.seed("courses").getAsJsonArray("favorites").remove(item);
            return LmsServer.answer(1, "已取消收藏", null);
        });
    }

    private static synchronized JsonObject favorite(LmsServer server, JsonObject user, String type, String refId) {
        for (JsonElement f : server.seed("courses").getAsJsonArray("favorites")) {
            JsonObject item = f.getAsJsonObject();
            if (str(item, "user_id").equals(Sessions.userId(user)) && str(item, "item_type").equals(type) && str(item, "ref_id").equals(refId)) {
                return item;
            }
        }
        return null;
    }

    /** A question's text, from the exam routes' own answer when they are there. */
    private static String questionTitle(LmsServer server, LmsServer.Call call, String id) throws Exception {
        LmsServer.Route route = server.routes.get("Exam/get_question_info");
        if (route != null) {
            LmsServer.Call ask = new LmsServer.Call();
            ask.user = call.user;
            ask.params.put("question_id", id);
            JsonObject answer = route.handle(ask);
            if (answer.has("data") && answer.get("data").isJsonObject()) {
                return str(answer.getAsJsonObject("data"), "question");
            }
        }
        return "题目 " + id;
    }

    // ------------------------------------------------------------------ courses

    static JsonArray courses(LmsServer server) {
        return server.seed("courses").getAsJsonArray("courses");
    }

    static JsonObject findCourse(LmsServer server, String code) {
        for (JsonElement c : courses(server)) {
            if (str(c.getAsJsonObject(), "code").equals(code)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** {course, courseware} for a courseware id, or null. */
    static JsonObject[] findCourseware(LmsServer server, String id) {
        for (JsonElement c : courses(server)) {
            for (JsonElement cw : c.getAsJsonObject().getAsJsonArray("coursewares")) {
                if (str(cw.getAsJsonObject(), "id").equals(id)) {
                    return new JsonObject[]{c.getAsJsonObject(), cw.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The top category and sub-category of a course: {top, sub}. */
    private static JsonObject[] categoryOf(LmsServer server, JsonObject course) {
        for (JsonElement top : server.seed("courses").getAsJsonArray("categories")) {
            for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("sub")) {
                if (str(sub.getAsJsonObject(), "id").equals(str(course, "category"))) {
                    return new JsonObject[]{top.getAsJsonObject(), sub.getAsJsonObject()};
                }
            }
        }
        return new JsonObject[]{new JsonObject(), new JsonObject()};
    }

    /** Whether the course is in the category: all ("" or "0"), its top category or its sub-category. */
    private static boolean inCategory(LmsServer server, JsonObject course, String categoryId) {
        JsonObject[] category = categoryOf(server, course);
        return categoryId.isEmpty() || categoryId.equals("0") || categoryId.equals(str(category[0], "category_id"))
                || categoryId.equals(str(category[1], "id"));
    }

    /** Courses in the category, of the user's own courses only when user is given. */
    private static int count(LmsServer server, String categoryId, JsonObject user) {
        int n = 0;
        for (JsonElement c : courses(server)) {
            if (inCategory(server, c.getAsJsonObject(), categoryId) && (user == null || subscribed(server, user, str(c.getAsJsonObject(), "code")))) {
                n++;
            }
        }
        return n;
    }

    /** Top categories with their course counts; for a user, only those holding the user's courses. */
    private static JsonArray topCategories(LmsServer server, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement top : server.seed("courses").getAsJsonArray("categories")) {
            int n = count(server, str(top.getAsJsonObject(), "category_id"), user);
            if (user == null || n > 0) {
                JsonObject item = new JsonObject();
                item.add("category_id", top.getAsJsonObject().get("category_id"));
                item.add("category_name", top.getAsJsonObject().get("category_name"));
                item.addProperty("count", String.valueOf(n));
                list.add(item);
            }
        }
        return list;
    }

    /** The catalogue or the user's courses, filtered by category and keyword, paged by offset and page_size. */
    private static JsonArray courseList(LmsServer server, LmsServer.Call call, boolean mine, String categoryId) {
        JsonArray list = new JsonArray();
        int offset = Math.max(0, call.intParam("offset", 0));
        int pageSize = call.intParam("page_size", 10);
        int seen = 0;
        for (JsonElement element : courses(server)) {
            JsonObject c = element.getAsJsonObject();
            if ((!mine || subscribed(server, call.user, str(c, "code"))) && inCategory(server, c, categoryId)
                    && str(c, "title").toLowerCase().contains(call.param("keyword").trim().toLowerCase())
                    && seen++ >= offset && list.size() < pageSize) {
                list.add(course(server, c, call.user));
            }
        }
        return list;
    }

    /** A course as the app's course beans read it, with the user's progress, enrolment and favourite. */
    static JsonObject course(LmsServer server, JsonObject c, JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"code", "title", "tutor_name", "credit", "credit_hours", "exam_id",
                "is_enrollment_enabled", "is_audit_enabled", "rate_score", "description", "description1", "description3"}) {
            data.addProperty(field, str(c, field));
        }
        JsonObject[] category = categoryOf(server, c);
        int progress = progress(server, user, c);
        boolean subscribed = subscribed(server, user, str(c, "code"));
        data.addProperty("id", str(c, "code"));
        data.addProperty("picture", str(c, "picture").isEmpty() ? "" : server.url() + "/" + str(c, "picture"));
        data.addProperty("category", str(c, "category"));
        data.addProperty("category_id", str(c, "category"));
        data.addProperty("category_code", str(c, "category"));
        data.addProperty("category_name", str(category[1], "name"));
        data.addProperty("category_path", str(category[0], "category_name") + "/" + str(category[1], "name"));
        data.addProperty("credit0", str(c, "credit"));
        data.addProperty("comment_score", str(c, "rate_score").isEmpty() ? "0" : str(c, "rate_score"));
        data.addProperty("is_required_course", 1);
        data.addProperty("cw_count", c.getAsJsonArray("coursewares").size());
        data.addProperty("progress", progress);
        data.addProperty("is_user_subscribe", subscribed);
        data.addProperty("is_course_user", subscribed ? 1 : 0);
        data.addProperty("is_pass", subscribed && progress == 100 ? 1 : 0);
        data.addProperty("learning_status", !subscribed ? "" : progress == 100 ? "completed" : "learning");
        data.addProperty("is_collect", favorite(server, user, "course", str(c, "code")) != null ? "1" : "0");
        return data;
    }

    /** A courseware as CoursewareInfoBean reads it, with the user's progress and location. */
    static JsonObject courseware(LmsServer server, JsonObject c, JsonObject cw, JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "title", "cw_type", "attr3", "attribute", "location2", "download_enabled"}) {
            data.addProperty(field, str(cw, field));
        }
        File file = new File(LmsServer.STORAGE, str(cw, "path").replaceFirst("^storage/", ""));
        data.addProperty("path", str(cw, "path").isEmpty() ? "" : server.url() + "/" + str(cw, "path"));
        data.addProperty("filesize", String.valueOf(file.isFile() ? file.length() : 0));
        data.addProperty("course_code", str(c, "code"));
        JsonObject learnt = learning(server, user, str(cw, "id"));
        data.addProperty("progress", String.valueOf(progress(cw, learnt)));
        data.addProperty("location", String.valueOf(learnt.get("location").getAsLong()));
        data.addProperty("position", String.valueOf(learnt.get("location").getAsLong()));
        data.addProperty("is_user_subscribe", subscribed(server, user, str(c, "code")) ? "1" : "0");
        data.addProperty("is_collect", favorite(server, user, "courseware", str(cw, "id")) != null ? "1" : "0");
        return data;
    }

    // ------------------------------------------------------------------ per-user state

    /** The user's list (subscriptions, applications, graduations) in the seed, made when missing. */
    static synchronized JsonArray userList(LmsServer server, String name, JsonObject user) {
        JsonObject all = server.seed("courses").getAsJsonObject(name);
        String id = user == null ? "" : Sessions.userId(user);
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    static boolean subscribed(LmsServer server, JsonObject user, String code) {
        return user != null && userList(server, "subscriptions", user).contains(new JsonPrimitive(code));
    }

    /** What the user has learnt of a courseware: {learn_time (seconds), location}. */
    static synchronized JsonObject learning(LmsServer server, JsonObject user, String cwId) {
        JsonObject all = server.seed("courses").getAsJsonObject("learning");
        String id = user == null ? "" : Sessions.userId(user);
        if (!all.has(id)) {
            all.add(id, new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(id);
        if (!mine.has(cwId)) {
            JsonObject learnt = new JsonObject();
            learnt.addProperty("learn_time", 0);
            learnt.addProperty("location", 0);
            mine.add(cwId, learnt);
        }
        return mine.getAsJsonObject(cwId);
    }

    /** A courseware's progress: the learnt share of its required time, at most 100. */
    private static int progress(JsonObject cw, JsonObject learnt) {
        long required = Math.max(1, cw.has("required_time") ? cw.get("required_time").getAsLong() : 60);
        return (int) Math.min(100, learnt.get("learn_time").getAsLong() * 100 / required);
    }

    /** A course's progress for the user: the mean of its coursewares' progress. */
    static int progress(LmsServer server, JsonObject user, JsonObject c) {
        JsonArray coursewares = c.getAsJsonArray("coursewares");
        if (user == null || coursewares.size() == 0) {
            return 0;
        }
        int sum = 0;
        for (JsonElement cw : coursewares) {
            sum += progress(cw.getAsJsonObject(), learning(server, user, str(cw.getAsJsonObject(), "id")));
        }
        return sum / coursewares.size();
    }

    static String str(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

}
