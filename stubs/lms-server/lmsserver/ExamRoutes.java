/*
 * Part of the LMS server stand-in: the exam routes (lists, exam info, the permission check, papers, submissions
 * scored against the answer key, results, tracks and the paper review) and the user's wrong-answer bank. Seed data:
 * seed/exams.json (question pools, questions with their keys, papers, exams); the tracks (attempts) and the bank
 * are kept in it in memory.
 */
package lmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class ExamRoutes {

    /** Minutes a paper may come in after its attempt's duration ran out (the app submits when its countdown ends). */
    static final int GRACE_MINUTES = 5;

    static void register(final LmsServer server) {
        final JsonObject seed = server.seed("exams");
        route(server, "Exam/get_my_exam_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject exam : exams(seed, call, true)) {
                list.add(examSummary(seed, exam, call.user));
            }
            return LmsServer.ok(page(list, call, "datalist"));
        });
        route(server, "Exam/get_exam_info", call -> {
            JsonObject exam = find(seed, "exams", "exam_id", call.param("exam_id"));
            if (exam == null) {
                return LmsServer.answer(0, "考试不存在", null);
            }
            JsonObject info = new JsonObject();
            info.add("exam_info", examInfo(seed, exam, call.user));
            return LmsServer.ok(info);
        });
        route(server, "Exam/check_exam_permission", call -> {
            int code = permission(seed, call.param("exam_id"), call.user);
            return LmsServer.answer(code, code == 1 ? "可以参加考试" : "不能参加考试", null);
        });
        route(server, "Exam/get_exam_paper", call -> {
            String examId = call.param("exam_id");
            int code = permission(seed, examId, call.user);
            if (code != 1) {
                return LmsServer.answer(code, "不能参加考试", null);
            }
            JsonObject exam = find(seed, "exams", "exam_id", examId);
            return LmsServer.ok(paper(seed, exam, openTrack(seed, exam, call.user)));
        });
        route(server, "Exam/save_exam_paper", call -> submit(seed, call));
        route(server, "Exam/get_exam_result_list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject exam : exams(seed, call, false)) {
                if (!submitted(seed, exam, Sessions.userId(call.user)).isEmpty()) {
                    JsonObject item = examSummary(seed, exam, call.user);
                    item.addProperty("score_status", item.get("score").getAsString());
                    item.addProperty("final_result", item.get("score").getAsString());
                    item.addProperty("is_show_score", 1);
                    list.add(item);
                }
            }
            return LmsServer.ok(page(list, call, "exam_list"));
        });
        route(server, "Exam/get_exam_track_list", call -> trackList(seed, call));
        route(server, "Exam/view_exam_paper", call -> review(seed, call));

        route(server, "UserCenter/add_to_my_error_questions", call -> {
            String questionId = call.param("question_id");
            if (find(seed, "questions", "id", questionId) == null) {
                return LmsServer.answer(0, "题目不存在", null);
            }
            if (errorQuestion(seed, call.user, questionId) != null) {
                return LmsServer.answer(101, "该题已在错题库中", null);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", Sessions.userId(call.user));
            entry.addProperty("question_id", questionId);
            entry.addProperty("track_id", call.param("track_id"));
            entry.addProperty("add_time", format(System.currentTimeMillis()));
            seed.getAsJsonArray("error_questions").add(entry);
            return LmsServer.answer(1, "已加入错题库", null);
        });
        route(server, "UserCenter/remove_my_error_question", call -> {
            JsonObject entry = errorQuestion(seed, call.user, call.param("question_id"));
            if (entry == null) {
                return LmsServer.answer(0, "错题库中没有该题", null);
            }
            seed.getAsJsonArray("error_questions").remove(entry);
            return LmsServer.answer(1, "已移出错题库", null);
        });
        route(server, "UserCenter/get_my_error_question_categories", call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("pools")) {
                JsonObject pool = element.getAsJsonObject();
                String latest = null;
                for (JsonObject entry : errorQuestions(seed, call.user, pool.get("id").getAsString())) {
                    String added = entry.get("add_time").getAsString();
                    latest = latest == null || added.compareTo(latest) > 0 ? added : latest;
                }
                if (latest != null) {
                    JsonObject category = pool.deepCopy();
                    category.addProperty("add_time", latest);
                    categories.add(category);
                }
            }
            return LmsServer.ok(categories);
        });
        route(server, "Exam/get_question_info", call -> {
            JsonObject question = find(seed, "questions", "id", call.param("question_id"));
            if (question == null) {
                return LmsServer.answer(0, "该题目不存在", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pid", question.get("pool_id").getAsString());
            data.addProperty("id", question.get("id").getAsString());
            data.addProperty("type", question.get("type").getAsString());
            data.addProperty("question", question.get("question").getAsString());
            data.addProperty("answer", standardAnswer(question));
            data.addProperty("comment", question.get("description").getAsString());
            data.add("options", options(question, true));
            return LmsServer.ok(data);
        });
        route(server, "UserCenter/get_my_error_questions", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject entry : errorQuestions(seed, call.user, call.param("pool_id"))) {
                JsonObject question = find(seed, "questions", "id", entry.get("question_id").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("id", question.get("id").getAsString());
                item.addProperty("uniq_id", question.get("id").getAsString());
                item.addProperty("type", question.get("type").getAsString());
                item.addProperty("question", question.get("question").getAsString());
                item.addProperty("description", question.get("description").getAsString());
                item.addProperty("answer", standardAnswer(question));
                item.addProperty("created_date", entry.get("add_time").getAsString());
                item.addProperty("add_time", entry.get("add_time").getAsString());
                JsonArray answers = options(question, true);
                item.add("answers", answers);
                item.add("options", answers);
                list.add(item);
            }
            return LmsServer.ok(list);
        });
    }

    /** Registers a route that needs a session; the exam routes take turns on the seed data they change. */
    static void route(LmsServer server, String name, LmsServer.Route route) {
        final JsonObject seed = server.seed("exams");
        server.route(name, call -> {
            synchronized (seed) {
                return route.handle(call);
            }
        });
    }

    /**
     * The check the app makes before an exam (and the paper route makes again): 1 may take it; 101 no such exam,
     * 102 not published, 103 not one of its examinees, 104 outside its dates, 105 its attempts used up,
     * 106 already passed and it may not be retaken after a pass.
     */
    static int permission(JsonObject seed, String examId, JsonObject user) {
        JsonObject exam = find(seed, "exams", "exam_id", examId);
        if (exam == null) {
            return 101;
        }
        if (!"1".equals(exam.get("active").getAsString())) {
            return 102;
        }
        if (!examinee(exam, user)) {
            return 103;
        }
        long now = System.currentTimeMillis();
        if (now < parse(exam.get("available_start_date").getAsString()) || now > parse(exam.get("available_end_date").getAsString())) {
            return 104;
        }
        List<JsonObject> done = submitted(seed, exam, Sessions.userId(user));
        int maxAttempt = Integer.parseInt(exam.get("max_attempt").getAsString());
        if (maxAttempt > 0 && done.size() >= maxAttempt) {
            return 105;
        }
        if ("0".equals(exam.get("is_allowed_after_pass").getAsString())) {
            for (JsonObject track : done) {
                if (passed(seed, exam, track)) {
                    return 106;
                }
            }
        }
        return 1;
    }

    /**
     * A submitted paper: 130 no such exam, 103 not an attempt of this user at this exam, 120 already submitted,
     * 131 no answers; otherwise it is scored and kept, and answered 1, or 104 when it came in after the exam's
     * end or its attempt's duration (with the grace), in which case it is kept all the same.
     */
    static JsonObject submit(JsonObject seed, LmsServer.Call call) {
        JsonObject exam = find(seed, "exams", "exam_id", call.param("exam_id"));
        if (exam == null) {
            return LmsServer.answer(130, "测验不存在或不可用", null);
        }
        JsonObject track = find(seed, "tracks", "track_id", call.param("track_id"));
        if (track == null || !track.get("exam_id").getAsString().equals(exam.get("exam_id").getAsString())
                || !track.get("user_id").getAsString().equals(Sessions.userId(call.user))) {
            return LmsServer.answer(103, "不是本考试用户", null);
        }
        if (track.has("submitted")) {
            return LmsServer.answer(120, "已提交过本答卷", null);
        }
        JsonObject choice;
        try {
            choice = JsonParser.parseString(call.param("choice")).getAsJsonObject();
        } catch (RuntimeException e) {
            choice = new JsonObject();
        }
        if (choice.size() == 0) {
            return LmsServer.answer(131, "考试数据为空", null);
        }
        long now = System.currentTimeMillis();
        track.add("choice", choice);
        track.addProperty("submitted", now);
        track.addProperty("client", call.param("client"));
        int score = 0;
        for (JsonObject question : questions(seed, exam)) {
            score += score(question, weight(seed, exam, question), choice.get(question.get("id").getAsString()));
        }
        track.addProperty("score", score);
        boolean late = now > parse(exam.get("available_end_date").getAsString())
                || now > track.get("start").getAsLong() + (Long.parseLong(exam.get("max_duration").getAsString()) + GRACE_MINUTES) * 60000L;
        return late ? LmsServer.answer(104, "非可参加考试时间，已记录考试数据", null) : LmsServer.answer(1, "提交成功", null);
    }

    /**
     * Points one answer earns, as save_exam_paper's choice holds it: single choice and judgement "n" (the 1-based
     * option), multiple choice {"n":"1",...} (the exact set of options), blanks {"0":"text",...} (each right blank
     * earns its share).
     */
    static int score(JsonObject question, int weight, JsonElement answer) {
        if (answer == null || answer.isJsonNull()) {
            return 0;
        }
        String type = question.get("type").getAsString();
        if ("2".equals(type) || "5".equals(type)) {
            return answer.isJsonObject() && answer.getAsJsonObject().keySet().equals(keySet(question)) ? weight : 0;
        }
        if ("4".equals(type)) {
            String[] blanks = question.get("key").getAsString().split(",");
            int right = 0;
            for (int i = 0; answer.isJsonObject() && i < blanks.length; i++) {
                JsonElement blank = answer.getAsJsonObject().get(String.valueOf(i));
                right += blank != null && blank.getAsString().trim().equalsIgnoreCase(blanks[i].trim()) ? 1 : 0;
            }
            return weight * right / blanks.length;
        }
        return answer.isJsonPrimitive() && answer.getAsString().trim().equals(question.get("key").getAsString()) ? weight : 0;
    }

    /** The user's submitted attempts at the exam, with the score the exam's policy counts and the statistics. */
    static JsonObject trackList(JsonObject seed, LmsServer.Call call) {
        JsonObject exam = find(seed, "exams", "exam_id", call.param("exam_id"));
        List<JsonObject> mine = exam == null ? new ArrayList<JsonObject>() : submitted(seed, exam, Sessions.userId(call.user));
        if (mine.isEmpty()) {
            return LmsServer.answer(0, "暂无考试记录", null);
        }
        int paperScore = paperScore(seed, exam);
        JsonArray list = new JsonArray();
        for (JsonObject track : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("index", list.size() + 1);
            item.addProperty("quiz_id", exam.get("exam_id").getAsString());
            item.addProperty("track_id", track.get("track_id").getAsString());
            item.addProperty("start_date", format(track.get("start").getAsLong()));
            long seconds = (track.get("submitted").getAsLong() - track.get("start").getAsLong()) / 1000;
            item.addProperty("duration", seconds / 60 + "分" + seconds % 60 + "秒");
            item.addProperty("result", track.get("score").getAsString());
            item.addProperty("paper_score", paperScore == 0 ? 0 : track.get("score").getAsInt() * 100 / paperScore);
            item.addProperty("fb_status", passed(seed, exam, track) ? "passed" : "failed");
            list.add(item);
        }
        Map<String, Integer> finals = new HashMap<>();
        for (JsonElement element : seed.getAsJsonArray("tracks")) {
            String userId = element.getAsJsonObject().get("user_id").getAsString();
            if (!finals.containsKey(userId)) {
                List<JsonObject> theirs = submitted(seed, exam, userId);
                if (!theirs.isEmpty()) {
                    finals.put(userId, finalScore(exam, theirs));
                }
            }
        }
        int own = finals.get(Sessions.userId(call.user));
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, sum = 0, rank = 1;
        for (int score : finals.values()) {
            max = Math.max(max, score);
            min = Math.min(min, score);
            sum += score;
            rank += score > own ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("exam_id", exam.get("exam_id").getAsString());
        data.addProperty("final_score", String.valueOf(own));
        data.addProperty("result_order", rank);
        data.addProperty("attempt_user_count", finals.size());
        data.addProperty("max_score", max);
        data.addProperty("min_score", min);
        data.addProperty("avg_score", Math.round((float) sum / finals.size()));
        data.add("exam_track_list", list);
        return LmsServer.ok(data);
    }

    /** A submitted attempt's paper with the standard answers, the user's answers and the points each earned. */
    static JsonObject review(JsonObject seed, LmsServer.Call call) {
        JsonObject exam = find(seed, "exams", "exam_id", call.param("exam_id"));
        JsonObject track = find(seed, "tracks", "track_id", call.param("track_id"));
        if (exam == null || track == null || !track.has("submitted") || !track.get("user_id").getAsString().equals(Sessions.userId(call.user))
                || !track.get("exam_id").getAsString().equals(exam.get("exam_id").getAsString())) {
            return LmsServer.answer(0, "没有该答卷", null);
        }
        boolean showAnswer = "2".equals(exam.get("feedback_type").getAsString());
        JsonObject choice = track.getAsJsonObject("choice");
        JsonObject data = paper(seed, exam, track);
        for (JsonElement section : data.getAsJsonArray("data_list")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("subQList")) {
                JsonObject sub = element.getAsJsonObject();
                JsonObject question = find(seed, "questions", "id", sub.get("questionId").getAsString());
                JsonElement answer = choice.get(question.get("id").getAsString());
                int weight = weight(seed, exam, question);
                int earned = score(question, weight, answer);
                Set<String> chosen = chosen(answer);
                StringBuilder user = new StringBuilder();
                JsonArray answers = options(question, true);
                sub.add("answers", answers);
                for (int i = 0; i < answers.size(); i++) {
                    JsonObject option = answers.get(i).getAsJsonObject();
                    String n = String.valueOf(i + 1);
                    option.addProperty("answerId", i + 1);
                    option.addProperty("userChoice", chosen.contains(n) ? "1" : "0");
                    option.addProperty("isCorrect", showAnswer ? option.get("isCorrect").getAsString() : "0");
                    user.append(chosen.contains(n) ? option.get("order_name").getAsString() : "");
                }
                if ("4".equals(question.get("type").getAsString())) {
                    user.setLength(0);
                    for (int i = 0; answer != null && answer.isJsonObject() && answer.getAsJsonObject().has(String.valueOf(i)); i++) {
                        user.append(i == 0 ? "" : ",").append(answer.getAsJsonObject().get(String.valueOf(i)).getAsString());
                    }
                }
                sub.addProperty("userAnswer", user.toString());
                sub.addProperty("stdAnswer", showAnswer ? standardAnswer(question) : "");
                sub.addProperty("questionAnylysis", showAnswer ? question.get("description").getAsString() : "");
                sub.addProperty("questionWeighting", String.valueOf(weight));
                sub.addProperty("questionScore", String.valueOf(earned));
                sub.addProperty("questionCorrectResult", earned == weight ? "1" : "0");
                sub.addProperty("is_collect", "0");
                sub.addProperty("is_collect_error", errorQuestion(seed, call.user, question.get("id").getAsString()) == null ? "0" : "1");
            }
        }
        JsonObject quiz = new JsonObject();
        quiz.addProperty("quiz_id", exam.get("exam_id").getAsString());
        quiz.addProperty("title", exam.get("title").getAsString());
        quiz.addProperty("test_duration", exam.get("max_duration").getAsString());
        quiz.addProperty("start_time", exam.get("available_start_date").getAsString());
        quiz.addProperty("end_time", exam.get("available_end_date").getAsString());
        quiz.addProperty("feedbackType", exam.get("feedback_type").getAsString());
        quiz.addProperty("isAllowedToSeePaper", true);
        quiz.addProperty("isAllowedToSeeAnswer", showAnswer);
        data.add("quiz_info", quiz);
        data.addProperty("userName", call.user.get("realname").getAsString());
        data.addProperty("quiz_result", track.get("score").getAsString());
        data.addProperty("isAllowedToSeePaper", true);
        data.addProperty("isAllowedToSeeAnswer", showAnswer);
        data.addProperty("hasSubjectiveQuestion", "0");
        data.add("fixedQuestionIds", new JsonArray());
        data.addProperty("totalScore", 0);
        return LmsServer.ok(data);
    }

    /** The paper of the exam for an attempt: its sections with their questions and options, no keys. */
    static JsonObject paper(JsonObject seed, JsonObject exam, JsonObject track) {
        JsonObject paper = find(seed, "papers", "id", exam.get("paper_id").getAsString());
        JsonObject data = new JsonObject();
        JsonArray sections = new JsonArray();
        JsonArray qtypes = new JsonArray();
        int count = 0;
        for (JsonElement element : paper.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement id : section.getAsJsonArray("questions")) {
                JsonObject question = find(seed, "questions", "id", id.getAsString());
                JsonObject sub = new JsonObject();
                sub.addProperty("questionIdx", String.valueOf(++count));
                sub.addProperty("questionId", question.get("id").getAsString());
                sub.addProperty("questionName", question.get("question").getAsString());
                sub.addProperty("answerType", question.get("type").getAsString());
                boolean blanks = "4".equals(question.get("type").getAsString());
                sub.addProperty("question_attr", blanks ? String.valueOf(question.get("key").getAsString().split(",").length) : "1");
                sub.add("answers", options(question, false));
                subs.add(sub);
            }
            JsonObject list = new JsonObject();
            list.addProperty("qtype_name", section.get("name").getAsString());
            list.addProperty("qtype_count", subs.size());
            list.addProperty("qtype_score", section.get("score").getAsInt());
            list.add("subQList", subs);
            sections.add(list);
            qtypes.add(section.get("name").getAsString());
        }
        data.addProperty("paper_id", paper.get("id").getAsString());
        data.addProperty("questionCount", String.valueOf(count));
        data.addProperty("paper_score", String.valueOf(paperScore(seed, exam)));
        data.addProperty("pass_score", exam.get("pass_score").getAsString());
        data.addProperty("track_id", track.get("track_id").getAsString());
        data.addProperty("server_time", format(System.currentTimeMillis()));
        data.add("quiz_qtype", qtypes);
        data.add("quiz_question_type", qtypes);
        data.add("data_list", sections);
        return data;
    }

    /** The user's attempt in progress at the exam, within its time; else a new attempt. */
    static JsonObject openTrack(JsonObject seed, JsonObject exam, JsonObject user) {
        long now = System.currentTimeMillis();
        long duration = Long.parseLong(exam.get("max_duration").getAsString()) * 60000L;
        JsonArray tracks = seed.getAsJsonArray("tracks");
        for (JsonObject track : open(seed, exam, user)) {
            if (now < track.get("start").getAsLong() + duration) {
                return track;
            }
        }
        JsonObject track = new JsonObject();
        track.addProperty("track_id", String.valueOf(tracks.size() + 1));
        track.addProperty("exam_id", exam.get("exam_id").getAsString());
        track.addProperty("user_id", Sessions.userId(user));
        track.addProperty("start", now);
        tracks.add(track);
        return track;
    }

    /** An exam as the lists show it, with the user's attempts and scores. */
    static JsonObject examSummary(JsonObject seed, JsonObject exam, JsonObject user) {
        JsonObject item = exam.deepCopy();
        item.remove("users");
        List<JsonObject> done = submitted(seed, exam, Sessions.userId(user));
        item.addProperty("user_id", Sessions.userId(user));
        item.addProperty("attempt_times", String.valueOf(done.size()));
        item.addProperty("question_count", String.valueOf(questions(seed, exam).size()));
        item.addProperty("paper_score", String.valueOf(paperScore(seed, exam)));
        item.addProperty("is_valid_date", permission(seed, exam.get("exam_id").getAsString(), user) == 104 ? "0" : "1");
        item.addProperty("is_show_score", "1");
        JsonObject first = done.isEmpty() ? null : done.get(0);
        JsonObject last = done.isEmpty() ? null : done.get(done.size() - 1);
        JsonObject best = null;
        for (JsonObject track : done) {
            best = best == null || track.get("score").getAsInt() > best.get("score").getAsInt() ? track : best;
        }
        item.add("first_attempt_score", first == null ? JsonNull.INSTANCE : first.get("score"));
        item.add("first_attempt_date", first == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(format(first.get("submitted").getAsLong())));
        item.addProperty("last_attempt_score", last == null ? "" : last.get("score").getAsString());
        item.add("last_attempt_date", last == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(format(last.get("submitted").getAsLong())));
        item.add("best_attempt_score", best == null ? JsonNull.INSTANCE : best.get("score"));
        item.addProperty("score", done.isEmpty() ? "" : String.valueOf(finalScore(exam, done)));
        boolean passed = !done.isEmpty() && finalScore(exam, done) >= Integer.parseInt(exam.get("pass_score").getAsString());
        item.addProperty("exam_status", done.isEmpty() ? "" : passed ? "passed" : "failed");
        item.addProperty("got_credit", passed ? exam.get("credit").getAsString() : "0");
        return item;
    }

    static JsonObject examInfo(JsonObject seed, JsonObject exam, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("quiz_id", exam.get("exam_id").getAsString());
        for (String[] field : new String[][]{{"code", "code"}, {"title", "title"}, {"description", "description"}, {"type", "type"},
                {"start_time", "available_start_date"}, {"end_time", "available_end_date"}, {"paper_id", "paper_id"},
                {"test_duration", "max_duration"}, {"pass_score", "pass_score"}, {"max_attempt", "max_attempt"}}) {
            info.addProperty(field[0], exam.get(field[1]).getAsString());
        }
        info.addProperty("ref_name", "");
        info.addProperty("paper_score", String.valueOf(paperScore(seed, exam)));
        info.addProperty("question_count", String.valueOf(questions(seed, exam).size()));
        info.addProperty("attempt_times", String.valueOf(submitted(seed, exam, Sessions.userId(user)).size()));
        List<JsonObject> open = open(seed, exam, user);
        info.addProperty("track_id", open.isEmpty() ? "" : open.get(open.size() - 1).get("track_id").getAsString());
        return info;
    }

    /** The published exams the user sits of the types the call asks for ("1,2,3,7"); all types when none. */
    static List<JsonObject> exams(JsonObject seed, LmsServer.Call call, boolean publishedOnly) {
        Set<String> types = new HashSet<>(Arrays.asList(call.param("type").split(",")));
        return select(seed, "exams", exam -> (call.param("type").isEmpty() || types.contains(exam.get("type").getAsString()))
                && examinee(exam, call.user) && (!publishedOnly || "1".equals(exam.get("active").getAsString())));
    }

    static boolean examinee(JsonObject exam, JsonObject user) {
        for (JsonElement id : exam.getAsJsonArray("users")) {
            if (id.getAsString().equals(Sessions.userId(user))) {
                return true;
            }
        }
        return false;
    }

    /** The user's attempts at the exam not handed in. */
    static List<JsonObject> open(JsonObject seed, JsonObject exam, JsonObject user) {
        return select(seed, "tracks", track -> !track.has("submitted") && track.get("exam_id").equals(exam.get("exam_id"))
                && track.get("user_id").getAsString().equals(Sessions.userId(user)));
    }

    /** The user's submitted attempts at the exam, oldest first. */
    static List<JsonObject> submitted(JsonObject seed, JsonObject exam, String userId) {
        return select(seed, "tracks", track -> track.has("submitted") && track.get("exam_id").equals(exam.get("exam_id"))
                && track.get("user_id").getAsString().equals(userId));
    }

    /** The score that counts by the exam's policy: the highest attempt, or the last one. */
    static int finalScore(JsonObject exam, List<JsonObject> tracks) {
        int score = tracks.get(tracks.size() - 1).get("score").getAsInt();
        if ("highest".equals(exam.get("final_score_policy").getAsString())) {
            for (JsonObject track : tracks) {
                score = Math.max(score, track.get("score").getAsInt());
            }
        }
        return score;
    }

    static boolean passed(JsonObject seed, JsonObject exam, JsonObject track) {
        return track.get("score").getAsInt() >= Integer.parseInt(exam.get("pass_score").getAsString());
    }

    static List<JsonObject> questions(JsonObject seed, JsonObject exam) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement section : find(seed, "papers", "id", exam.get("paper_id").getAsString()).getAsJsonArray("sections")) {
            for (JsonElement id : section.getAsJsonObject().getAsJsonArray("questions")) {
                questions.add(find(seed, "questions", "id", id.getAsString()));
            }
        }
        return questions;
    }

    /** Points of a question on the exam's paper: its section's score per question. */
    static int weight(JsonObject seed, JsonObject exam, JsonObject question) {
        for (JsonElement section : find(seed, "papers", "id", exam.get("paper_id").getAsString()).getAsJsonArray("sections")) {
            if (section.getAsJsonObject().getAsJsonArray("questions").contains(question.get("id"))) {
                return section.getAsJsonObject().get("score").getAsInt();
            }
        }
        return 0;
    }

    static int paperScore(JsonObject seed, JsonObject exam) {
        int sum = 0;
        for (JsonObject question : questions(seed, exam)) {
            sum += weight(seed, exam, question);
        }
        return sum;
    }

    /** A question's options, lettered from A, and with the key which are right ("1") when asked. */
    static JsonArray options(JsonObject question, boolean withKey) {
        Set<String> key = keySet(question);
        JsonArray answers = new JsonArray();
        JsonArray options = question.getAsJsonArray("options");
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("order_name", String.valueOf((char) ('A' + i)));
            option.addProperty("answer_name", options.get(i).getAsString());
            if (withKey) {
                option.addProperty("isCorrect", key.contains(String.valueOf(i + 1)) ? "1" : "0");
            }
            answers.add(option);
        }
        return answers;
    }

    /** The 1-based options of a choice question's key ("1,2,4"). */
    static Set<String> keySet(JsonObject question) {
        return "4".equals(question.get("type").getAsString()) ? new HashSet<String>()
                : new HashSet<>(Arrays.asList(question.get("key").getAsString().split(",")));
    }

    /** The options an answer picks: "n" or {"n":"1",...}. */
    static Set<String> chosen(JsonElement answer) {
        Set<String> chosen = new HashSet<>();
        if (answer != null && answer.isJsonPrimitive()) {
            chosen.add(answer.getAsString().trim());
        } else if (answer != null && answer.isJsonObject()) {
            chosen.addAll(answer.getAsJsonObject().keySet());
        }
        return chosen;
    }

    /** The key as a reader sees it: the option letters ("ABD"), or the blanks' words. */
    static String standardAnswer(JsonObject question) {
        if ("4".equals(question.get("type").getAsString())) {
            return question.get("key").getAsString();
        }
        StringBuilder letters = new StringBuilder();
        for (String n : question.get("key").getAsString().split(",")) {
            letters.append((char) ('A' + Integer.parseInt(n.trim()) - 1));
        }
        return letters.toString();
    }

    static JsonObject errorQuestion(JsonObject seed, JsonObject user, String questionId) {
        List<JsonObject> entries = select(seed, "error_questions", entry -> entry.get("user_id").getAsString().equals(Sessions.userId(user))
                && entry.get("question_id").getAsString().equals(questionId));
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** The user's wrong-answer bank entries whose question is in the pool. */
    static List<JsonObject> errorQuestions(JsonObject seed, JsonObject user, String poolId) {
        return select(seed, "error_questions", entry -> entry.get("user_id").getAsString().equals(Sessions.userId(user))
                && find(seed, "questions", "id", entry.get("question_id").getAsString()).get("pool_id").getAsString().equals(poolId));
    }

    /** The items from the call's offset, at most page_size of them, under the name the app reads, with the total. */
    static JsonObject page(JsonArray items, LmsServer.Call call, String name) {
        int offset = Math.max(0, call.intParam("offset", 0));
        int size = call.intParam("page_size", items.size());
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_rows", String.valueOf(items.size()));
        data.add(name, page);
        return data;
    }

    /** The first item of the seed's list whose field has the value, or null. */
    static JsonObject find(JsonObject seed, String list, String field, String value) {
        List<JsonObject> found = select(seed, list, item -> item.get(field).getAsString().equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The items of the seed's list that pass the test, in order. */
    static List<JsonObject> select(JsonObject seed, String list, Predicate<JsonObject> test) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(list)) {
            if (test.test(element.getAsJsonObject())) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad date " + date, e);
        }
    }
}
