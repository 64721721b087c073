/*
 * Part of the LMS server stand-in: a course's Q&A (questions with their pictures, views and replies; asking and
 * replying, for the course's learners) and its comments with a score, whose mean becomes the course's rate_score.
 * Seed data: seed/course_ask.json, oldest first; new posts are added to it and every list is answered newest first.
 * The ask and reply routes answer 0 when done, as the app reads them.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static lmsserver.CourseRoutes.str;

class CourseAskRoutes {

    static void register(final LmsServer server) {
        final JsonObject seed = server.seed("course_ask");
        route(server, "Course/get_course_ask_question_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject question : newest(seed, "questions", "course_code", call.param("course_code"))) {
                List<JsonObject> replies = newest(seed, "replies", "question_id", str(question, "id"));
                JsonObject last = replies.isEmpty() ? question : replies.get(0);
                JsonObject poster = user(server, question);
                JsonObject item = new JsonObject();
                item.addProperty("question_id", str(question, "id"));
                item.addProperty("question_title", str(question, "post_title"));
                item.addProperty("thread_views", str(question, "views"));
                item.addProperty("question_replies", String.valueOf(replies.size()));
                item.addProperty("poster", str(poster, "nickname"));
                item.addProperty("nickname", str(poster, "nickname"));
                item.addProperty("picture_uri", str(poster, "avatar"));
                item.addProperty("last_poster", str(last, "user_id"));
                item.addProperty("last_poster_name", str(user(server, last), "nickname"));
                item.addProperty("last_post_time", str(last, "post_date"));
                list.add(item);
            }
            return LmsServer.ok(ExamRoutes.page(list, call, "list").getAsJsonArray("list"));
        });
        route(server, "Course/get_course_ask_answer_list", call -> {
            JsonObject question = ExamRoutes.find(seed, "questions", "id", call.param("question_id"));
            if (question == null) {
                return LmsServer.answer(0, "问题不存在", null);
            }
            question.addProperty("views", question.get("views").getAsInt() + 1);
            JsonArray answers = new JsonArray();
            for (JsonObject reply : newest(seed, "replies", "question_id", str(question, "id"))) {
                JsonObject answer = post(server, reply);
                answer.addProperty("post_id", str(reply, "id"));
                answer.addProperty("poster_id", str(reply, "user_id"));
                answers.add(answer);
            }
            JsonObject info = post(server, question);
            info.addProperty("id", str(question, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("total_rows", String.valueOf(answers.size()));
            data.addProperty("post_id", str(question, "id"));
            data.add("answer_list", answers);
            data.add("question_info", info);
            return LmsServer.ok(data);
        });
        route(server, "Course/post_course_ask_question", call -> {
            String refused = refusal(server, call, call.param("course_code"));
            if (refused != null) {
                return LmsServer.answer(1, refused, null);
            }
            JsonObject question = add(seed, "questions", call, "post_date");
            question.addProperty("course_code", call.param("course_code"));
            question.add("pictures", new JsonArray());
            question.addProperty("views", 0);
            JsonObject data = new JsonObject();
            data.addProperty("post_id", str(question, "id"));
            return LmsServer.answer(0, "提问成功", data);
        });
        route(server, "Course/course_ask_answer_reply", call -> {
            JsonObject question = ExamRoutes.find(seed, "questions", "id", call.param("question_id"));
            if (question == null || !call.param("post_id").equals(str(question, "id"))) {
                return LmsServer.answer(1, "问题不存在", null);
            }
            String refused = refusal(server, call, str(question, "course_code"));
            if (refused != null) {
                return LmsServer.answer(1, refused, null);
            }
            JsonObject reply = add(seed, "replies", call, "post_date");
            reply.addProperty("question_id", str(question, "id"));
            reply.add("pictures", new JsonArray());
            return LmsServer.answer(0, "回复成功", null);
        });
        route(server, "Course/get_course_comment_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject comment : newest(seed, "comments", "course_code", call.param("course_code"))) {
                JsonObject poster = user(server, comment);
                JsonObject item = new JsonObject();
                for (String field : new String[]{"score", "comment", "rate_date"}) {
                    item.add(field, comment.get(field));
                }
                item.addProperty("username", str(poster, "username"));
                item.addProperty("nickname", str(poster, "nickname"));
                item.addProperty("avatar", str(poster, "avatar"));
                item.addProperty("picture_uri", str(poster, "avatar"));
                list.add(item);
            }
            return LmsServer.ok(list);
        });
        route(server, "Course/save_course_comment", call -> {
            JsonObject course = CourseRoutes.findCourse(server, call.param("course_code"));
            float score;
            try {
                score = Float.parseFloat(call.param("rate_score"));
            } catch (NumberFormatException e) {
                score = -1;
            }
            if (course == null || call.param("rate_comment").trim().isEmpty() || score < 0 || score > 5) {
                return LmsServer.answer(0, course == null ? "课程不存在" : score < 0 || score > 5 ? "评分无效" : "评论内容不能为空", null);
            }
            JsonObject comment = add(seed, "comments", call, "rate_date");
            comment.addProperty("course_code", call.param("course_code"));
            comment.addProperty("score", call.param("rate_score"));
            comment.addProperty("comment", call.param("rate_comment"));
            float sum = 0;
            List<JsonObject> all = newest(seed, "comments", "course_code", call.param("course_code"));
            for (JsonObject each : all) {
                sum += Float.parseFloat(str(each, "score"));
            }
            course.addProperty("rate_score", String.valueOf(Math.round(sum / all.size())));
            return LmsServer.answer(1, "评论成功", null);
        });
    }

    /** Registers a route that needs a session; the routes take turns on the seed data they change. */
    private static void route(LmsServer server, String name, LmsServer.Route route) {
        final JsonObject seed = server.seed("course_ask");
        server.route(name, call -> {
            synchronized (seed) {
                return route.handle(call);
            }
        });
    }

    /** Why the user may not post to the course's Q&A (no such course, not its learner, no title or text), or null. */
    private static String refusal(LmsServer server, LmsServer.Call call, String courseCode) {
        if (CourseRoutes.findCourse(server, courseCode) == null) {
            return "课程不存在";
        }
        if (!CourseRoutes.subscribed(server, call.user, courseCode)) {
            return "请先参加该课程";
        }
        if (call.param("post_title").trim().isEmpty() || call.param("post_text").trim().isEmpty()) {
            return "标题和内容不能为空";
        }
        return null;
    }

    /** A new item at the end of the seed's list, with the next id, the user, the call's title and text and the date. */
    private static JsonObject add(JsonObject seed, String list, LmsServer.Call call, String dateField) {
        JsonArray items = seed.getAsJsonArray(list);
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(items.size() == 0 ? 1 : items.get(items.size() - 1).getAsJsonObject().get("id").getAsInt() + 1));
        item.addProperty("user_id", Sessions.userId(call.user));
        if (!list.equals("comments")) {
            item.addProperty("post_title", call.param("post_title"));
            item.addProperty("post_text", call.param("post_text"));
        }
        item.addProperty(dateField, ExamRoutes.format(System.currentTimeMillis()));
        items.add(item);
        return item;
    }

    /** A question or reply as the app reads it: title, text, picture addresses, date and the poster's names. */
    private static JsonObject post(LmsServer server, JsonObject post) {
        JsonObject poster = user(server, post);
        JsonObject item = new JsonObject();
        item.addProperty("post_title", str(post, "post_title"));
        item.addProperty("post_text", str(post, "post_text"));
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : post.getAsJsonArray("pictures")) {
            pictures.add(server.url() + "/" + picture.getAsString());
        }
        item.add("pictures", pictures);
        item.addProperty("post_date", str(post, "post_date"));
        item.addProperty("poster_name", str(poster, "nickname"));
        item.addProperty("nickname", str(poster, "nickname"));
        item.addProperty("firstname", str(poster, "realname"));
        item.addProperty("picture_uri", str(poster, "avatar"));
        return item;
    }

    /** The items of the seed's list whose field has the value, newest first. */
    private static List<JsonObject> newest(JsonObject seed, String list, String field, String value) {
        List<JsonObject> items = new ArrayList<>(ExamRoutes.select(seed, list, item -> str(item, field).equals(value)));
        Collections.reverse(items);
        return items;
    }

    private static JsonObject user(LmsServer server, JsonObject post) {
        JsonObject user = server.sessions.user("user_id", str(post, "user_id"));
        return user == null ? new JsonObject() : user;
    }
}
