/*
 * Part of the LMS server stand-in: the questionnaires (Survey/*, and a training's assessment questionnaires). Lists
 * by kind, the paper with its questions, and saving a user's answers: each answer is checked against its question
 * along the path the answers take (next_question_id jumps), required questions on that path must be answered, and
 * the chosen options are counted.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SurveyRoutes {

    static void register(final LmsServer server) {
        server.route("Survey/get_my_survey_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : surveys(server)) {
                JsonObject survey = element.getAsJsonObject();
                boolean forUser = !survey.has("training_id") || TrainingRoutes.enrolled(server, survey.get("training_id").getAsString(), call.user);
                if (survey.get("survey_type").getAsString().equals(call.param("type")) && forUser) {
                    list.add(item(survey, call.user));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_rows", list.size());
            data.add("datalist", list);
            return LmsServer.ok(data);
        });
        server.route("Training/get_training_survey_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : surveys(server)) {
                JsonObject survey = element.getAsJsonObject();
                if (survey.has("training_id") && survey.get("training_id").getAsString().equals(call.param("training_id"))) {
                    list.add(item(survey, call.user));
                }
            }
            JsonObject data = new JsonObject();
            data.add("survey_list", list);
            return LmsServer.ok(data);
        });
        server.route("Survey/get_survey_paper", call -> {
            JsonObject survey = survey(server, call.param("survey_id"));
            if (survey == null) {
                return LmsServer.answer(0, "问卷不存在", null);
            }
            JsonObject info = item(survey, call.user);
            info.addProperty("intro", survey.get("intro").getAsString());
            info.addProperty("question_count", questions(survey).size());
            JsonArray list = new JsonArray();
            for (JsonElement question : questions(survey)) {
                JsonObject q = question.getAsJsonObject().deepCopy();
                q.addProperty("questionIdx", list.size() + 1);
                for (JsonElement option : q.getAsJsonArray("answers")) {
                    option.getAsJsonObject().remove("count");
                }
                list.add(q);
            }
            JsonObject data = new JsonObject();
            data.addProperty("survey_id", survey.get("survey_id").getAsString());
            data.add("survey_info", info);
            data.add("question_list", list);
            return LmsServer.ok(data);
        });
        // Saved answers come back with code 0, as the answer screen reads it.
        server.route("Survey/save_survey_paper", call -> {
            JsonObject survey = survey(server, call.param("survey_id"));
            if (survey == null) {
                return LmsServer.answer(1, "问卷不存在", null);
            }
            String userId = Sessions.userId(call.user);
            JsonObject choice;
            try {
                choice = JsonParser.parseString(call.param("choice")).getAsJsonObject();
            } catch (RuntimeException e) {
                return LmsServer.answer(1, "答案格式错误", null);
            }
            synchronized (server) {
                if (survey.getAsJsonObject("answers").has(userId)) {
                    return LmsServer.answer(1, "您已提交过该问卷", null);
                }
                JsonArray chosen = new JsonArray();
                String refused = walk(survey, choice, chosen);
                if (refused != null) {
                    return LmsServer.answer(1, refused, null);
                }
                for (JsonElement option : chosen) {
                    JsonObject o = option.getAsJsonObject();
                    o.addProperty("count", o.get("count").getAsInt() + 1);
                }
                survey.getAsJsonObject("answers").add(userId, choice);
            }
            return LmsServer.answer(0, "问卷提交成功，感谢您的参与", null);
        });
    }

    /**
     * Follows the answers from the first question: in a dynamic survey the chosen single-choice option's
     * next_question_id (else the question's) leads on and a negative one ends; in a static one each question in turn.
     * Collects the chosen options; says why the answers are refused, or null.
     */
    private static String walk(JsonObject survey, JsonObject choice, JsonArray chosen) {
        JsonArray questions = questions(survey);
        boolean dynamic = "1".equals(survey.get("is_dynamic").getAsString());
        int at = 0;
        for (int steps = 0; at >= 0 && at < questions.size() && steps < questions.size(); steps++) {
            JsonObject q = questions.get(at).getAsJsonObject();
            String id = q.get("questionId").getAsString();
            JsonElement answer = choice.get(id);
            JsonArray picked = new JsonArray();
            boolean radio = "1".equals(q.get("answerType").getAsString()) || "2".equals(q.get("answerType").getAsString());
            if (answer != null && answer.isJsonObject()) {
                for (String key : answer.getAsJsonObject().keySet()) {
                    picked.add(key);
                }
            } else if (answer != null && !answer.getAsString().isEmpty() && radio) {
                picked.add(answer.getAsString());
            }
            boolean blank = answer == null || (answer.isJsonPrimitive() ? answer.getAsString().isEmpty() : picked.size() == 0);
            if (blank && "1".equals(q.get("is_required_answer").getAsString())) {
                return "第" + (at + 1) + "题为必做题";
            }
            int next = dynamic ? q.get("next_question_id").getAsInt() : (at + 1 < questions.size() ? -2 : -1);
            for (JsonElement p : picked) {
                JsonObject option = TrainingRoutes.find(q.getAsJsonArray("answers"), "answerId", p.getAsString());
                if (option == null) {
                    return "第" + (at + 1) + "题的答案无效";
                }
                chosen.add(option);
                if (dynamic && radio) {
                    next = option.get("next_question_id").getAsInt();
                }
            }
            at = next == -2 ? at + 1 : next < 0 ? -1
                    : questions.asList().indexOf(TrainingRoutes.find(questions, "questionId", String.valueOf(next)));
        }
        return null;
    }

    private static JsonObject item(JsonObject survey, JsonObject user) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"survey_id", "title", "survey_type", "is_dynamic", "start_date", "end_date"}) {
            item.add(field, survey.get(field));
        }
        boolean answered = survey.getAsJsonObject("answers").has(Sessions.userId(user));
        item.addProperty("answered", answered ? "1" : "0");
        item.addProperty("status", answered ? "5" : "1");
        return item;
    }

    private static JsonArray surveys(LmsServer server) {
        return server.seed("surveys").getAsJsonArray("surveys");
    }

    private static JsonArray questions(JsonObject survey) {
        return survey.getAsJsonArray("questions");
    }

    private static JsonObject survey(LmsServer server, String id) {
        return TrainingRoutes.find(surveys(server), "survey_id", id);
    }
}
