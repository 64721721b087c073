/*
 * Part of the LMS server stand-in: practice (the question pools, their knowledge points and the exercise questions
 * picked by pool, knowledge point, type and difficulty, with their answer keys; the app scores them itself).
 * Seed data: the pools, knowledge points and questions of seed/exams.json, whose wrong-answer bank
 * (UserCenter/add_to_my_error_questions, in ExamRoutes) takes the practice questions too.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

class PracticeRoutes {

    private static final Random RANDOM = new Random();

    static void register(final LmsServer server) {
        final JsonObject seed = server.seed("exams");
        ExamRoutes.route(server, "Exam/get_question_pool_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject pool : ExamRoutes.select(seed, "pools", pool -> !pool.has("course_code"))) {
                JsonObject item = pool.deepCopy();
                item.addProperty("title", pool.get("pool_name").getAsString());
                item.addProperty("question_count", String.valueOf(questions(seed, pool, "0", "0", "0").size()));
                list.add(item);
            }
            return LmsServer.ok(list);
        });
        ExamRoutes.route(server, "Exam/get_question_kp_list", call -> {
            JsonObject pool = pool(seed, call.param("pool_id"));
            if (pool == null) {
                return LmsServer.answer(0, "题库不存在", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject kp : ExamRoutes.select(seed, "knowledge_points", kp -> kp.get("pool_id").equals(pool.get("id")))) {
                JsonObject item = kp.deepCopy();
                item.addProperty("question_count", String.valueOf(questions(seed, pool, kp.get("id").getAsString(), "0", "0").size()));
                list.add(item);
            }
            return LmsServer.ok(list);
        });
        ExamRoutes.route(server, "Exam/get_exercise_questions", call -> {
            JsonObject pool = pool(seed, call.param("pool_id"));
            if (pool == null) {
                return LmsServer.answer(0, "题库不存在", null);
            }
            List<JsonObject> picked = questions(seed, pool, call.param("kp_id"), call.param("type"), call.param("difficulty"));
            while (picked.size() > Math.max(0, call.intParam("question_count", 15))) {
                picked.remove(RANDOM.nextInt(picked.size()));
            }
            JsonArray list = new JsonArray();
            for (JsonObject question : picked) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "question", "type", "description"}) {
                    item.add(field, question.get(field));
                }
                item.addProperty("answer", ExamRoutes.standardAnswer(question));
                item.add("answers", ExamRoutes.options(question, true));
                list.add(item);
            }
            return LmsServer.ok(list);
        });
    }

    /** The pool by its id, its number or the code of its course (the course's practice asks by course code). */
    static JsonObject pool(JsonObject seed, String id) {
        for (String field : new String[]{"id", "pool_no", "course_code"}) {
            List<JsonObject> found = ExamRoutes.select(seed, "pools", pool -> pool.has(field) && pool.get(field).getAsString().equals(id));
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** The pool's questions of the knowledge point, type and difficulty ("0" or "" for any), in seed order. */
    static List<JsonObject> questions(JsonObject seed, JsonObject pool, String kpId, String type, String difficulty) {
        return ExamRoutes.select(seed, "questions", q -> q.get("pool_id").equals(pool.get("id"))
                && any(kpId, q, "kp_id") && any(type, q, "type") && any(difficulty, q, "difficulty"));
    }

    private static boolean any(String wanted, JsonObject question, String field) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(question.get(field).getAsString());
    }
}
