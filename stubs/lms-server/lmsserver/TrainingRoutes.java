/*
 * Part of the LMS server stand-in: the trainings (Training/*): the user's trainings and the catalogue of those open
 * for enrolment, paged; enrolment (open, quota); a training's details, notices, course plan, tutors and exams; and
 * the sign-in (or sign-out) at one of its courses by the QR code shown there, recorded per user.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

class TrainingRoutes {

    /** A route about one training (training_id), found before it runs. */
    interface TrainingRoute {
        JsonObject handle(LmsServer.Call call, JsonObject training);
    }

    static void register(final LmsServer server) {
        server.route("Training/get_my_training_list", call -> page(call, list(server, call.user, true)));
        server.route("Training/get_my_training_catalog", call -> page(call, list(server, call.user, false)));
        route(server, "Training/enroll_training", (call, training) -> {
            synchronized (server) {
                JsonObject enrolled = training.getAsJsonObject("enrolled");
                if (enrolled.has(Sessions.userId(call.user))) {
                    return LmsServer.answer(0, "您已报名该培训项目", null);
                }
                if (!"1".equals(training.get("status").getAsString()) || !"1".equals(training.get("enrol_enabled").getAsString())) {
                    return LmsServer.answer(0, "该培训项目未开放报名", null);
                }
                if ("1".equals(training.get("is_quota_limit").getAsString()) && enrolled.size() >= training.get("persons").getAsInt()) {
                    return LmsServer.answer(0, "报名人数已满", null);
                }
                enrolled.addProperty(Sessions.userId(call.user), LocalDateTime.now().toLocalDate().toString());
            }
            return LmsServer.answer(1, "报名成功", null);
        });
        route(server, "Training/get_training", (call, training) -> {
            JsonObject info = fields(training);
            info.add("place_info", training.get("place_info"));
            info.add("tutors", training.get("tutors"));
            return LmsServer.ok(info);
        });
        route(server, "Training/get_training_anno_list", (call, training) -> {
            JsonObject data = new JsonObject();
            data.add("anno_list", training.get("notices"));
            return LmsServer.ok(data);
        });
        route(server, "Training/get_training_course_plan", (call, training) -> {
            JsonArray plan = new JsonArray();
            for (JsonElement element : training.getAsJsonArray("course_plan")) {
                JsonObject course = element.getAsJsonObject().deepCopy();
                course.add("tutor", find(training.getAsJsonArray("tutors"), "tutor_id", course.remove("tutor_id").getAsString()));
                plan.add(course);
            }
            return LmsServer.ok(plan);
        });
        route(server, "Training/get_training_tutors", (call, training) -> LmsServer.ok(training.get("tutors")));
        route(server, "Training/get_training_exam_list", (call, training) -> {
            if (!enrolled(training, call.user)) {
                return LmsServer.answer(0, "您未报名该培训项目", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("quiz_cnt", training.getAsJsonArray("exams").size());
            data.add("exam_list", training.get("exams"));
            return LmsServer.ok(data);
        });
        // The address a course's QR code holds: ?s=App/Training/course_sign&training_id=..&course_code=..&sign_type=in|out
        route(server, "Training/course_sign", (call, training) -> {
            String course = call.param("course_code");
            String type = "out".equals(call.param("sign_type")) ? "out" : "in";
            String what = "in".equals(type) ? "签到" : "签离";
            if (!enrolled(training, call.user)) {
                return LmsServer.answer(0, "您未报名该培训项目，不能" + what, null);
            }
            JsonObject plan = find(training.getAsJsonArray("course_plan"), "course_code", course);
            if (plan == null) {
                return LmsServer.answer(0, "该课程不在培训课表中", null);
            }
            synchronized (server) {
                for (JsonElement sign : training.getAsJsonArray("signs")) {
                    JsonObject s = sign.getAsJsonObject();
                    if (s.get("user_id").getAsString().equals(Sessions.userId(call.user))
                            && s.get("course_code").getAsString().equals(course) && s.get("sign_type").getAsString().equals(type)) {
                        return LmsServer.answer(0, "您已" + what + "：" + plan.get("course_title").getAsString(), null);
                    }
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("user_id", Sessions.userId(call.user));
                sign.addProperty("course_code", course);
                sign.addProperty("sign_type", type);
                sign.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                training.getAsJsonArray("signs").add(sign);
            }
            return LmsServer.answer(1, what + "成功：" + plan.get("course_title").getAsString(), null);
        });
    }

    private static void route(LmsServer server, String name, TrainingRoute route) {
        server.route(name, call -> {
            JsonObject training = training(server, call.param("training_id"));
            return training == null ? LmsServer.answer(0, "培训项目不存在", null) : route.handle(call, training);
        });
    }

    /** Whether the user has enrolled in the training with this id. */
    static boolean enrolled(LmsServer server, String trainingId, JsonObject user) {
        JsonObject training = training(server, trainingId);
        return training != null && enrolled(training, user);
    }

    private static boolean enrolled(JsonObject training, JsonObject user) {
        return training.getAsJsonObject("enrolled").has(Sessions.userId(user));
    }

    /** The user's trainings (mine) or the catalogue: the published trainings open for enrolment the user is not in. */
    private static JsonArray list(LmsServer server, JsonObject user, boolean mine) {
        JsonArray list = new JsonArray();
        for (JsonElement element : server.seed("trainings").getAsJsonArray("trainings")) {
            JsonObject training = element.getAsJsonObject();
            boolean in = enrolled(training, user);
            if (in != mine || (!mine && !"1".equals(training.get("status").getAsString()))) {
                continue;
            }
            JsonObject item = fields(training);
            item.addProperty("id", training.get("training_id").getAsString());
            if (in) {
                item.addProperty("status", "5");
                item.addProperty("enroll_date", training.getAsJsonObject("enrolled").get(Sessions.userId(user)).getAsString());
            }
            item.addProperty("enroll_audit_result", in ? 2 : -1);
            list.add(item);
        }
        return list;
    }

    private static JsonObject page(LmsServer.Call call, JsonArray list) {
        JsonArray page = new JsonArray();
        int offset = call.intParam("offset", 0);
        int size = call.intParam("page_size", 10);
        for (int i = Math.max(0, offset); i < list.size() && i < offset + size; i++) {
            page.add(list.get(i));
        }
        return LmsServer.ok(page);
    }

    /** The training's own fields, without its lists. */
    private static JsonObject fields(JsonObject training) {
        JsonObject fields = new JsonObject();
        for (String key : training.keySet()) {
            if (training.get(key).isJsonPrimitive()) {
                fields.add(key, training.get(key));
            }
        }
        return fields;
    }

    private static JsonObject training(LmsServer server, String id) {
        return find(server.seed("trainings").getAsJsonArray("trainings"), "training_id", id);
    }

    /** The first item of the list whose field has this value, or null. */
    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
