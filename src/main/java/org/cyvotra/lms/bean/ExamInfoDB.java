/*
 * Holds one exam's settings together with one user's record for it, and names the lms_exam_info
 * table with nineteen column constants. All nineteen fields are private, start at an empty string
 * or 0 rather than null, and each has a getter and setter that store values as given without
 * checks. Dates are kept as text and never parsed here. The class is Serializable with a fixed,
 * explicit serialVersionUID.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class ExamInfoDB implements Serializable {

    /**
     * Changing this number makes copies serialized under the old value fail to load as this class.
     */
    private static final long serialVersionUID = 3883762390681263766L;


    /** 表名 */
    public static final String TABLE_NAME = "lms_exam_info";
    /** examId */
    public static final String COL_EXAM_ID = "exam_id";
    /** code */
    public static final String COL_CODE = "code";
    /** 标题 */
    public static final String COL_TITLE = "title";
    /** 考试开始时间 */
    public static final String COL_START_DATE = "start_date";
    /** 考试截止时间 */
    public static final String COL_END_DATE = "end_date";
    /** 考试试卷ID */
    public static final String COL_PAPER_ID = "paper_id";
    /** 是否是考试*/
    public static final String COL_IS_EXAM = "is_exam";
    /** 最大考试时间 */
    public static final String COL_MAX_DURATION = "max_duration";
    /** 考试最大次数 */
    public static final String COL_MAX_ATTEMPT = "max_attempt";
    /** 及格分数 */
    public static final String COL_PASS_SCORE = "pass_score";
    /** 题目数 */
    public static final String COL_QUESTION_COUNT = "question_count";
    /** 用户ID */
    public static final String COL_USER_ID = "user_id";
    /** 考试次数 */
    public static final String COL_ATTEMPT_TIMES = "attempt_times";
    /** 试卷总分 */
    public static final String COL_PAPER_SCORE = "paper_score";
    /** 问卷ID */
    public static final String COL_QUIZ_ID = "quiz_id";
    /** trackId */
    public static final String COL_TRACK_ID = "track_id";
    /** 考试描述 */
    public static final String COL_DESCRIPTION = "description";
    /** 创建时间 */
    public static final String COL_CREATE_TIME = "create_time";
    /** 考试类型 */
    public static final String COL_TYPE = "type";

    // 考试ID
    private String exam_id = "";
    /**
     * Empty string, not null, before setCode runs, so string methods can be called on it without a
     * null check as long as no setter is passed null.
     */
    private String code = "";
    private String title = "";
    /**
     * Numeric limits are plain ints defaulting to 0; a 0 here cannot be told apart from an
     * explicit zero setting.
     */
    private int max_duration = 0;
    private int max_attempt = 0;
    private int pass_score = 0;
    private int question_count = 0;


    //------用户个人考试数据------------//
    // 用户的ID
    private int user_id = 0;
    /**
     * Start and end dates are free text; any comparison or range check must parse them first,
     * since text order matches time order only for a fixed, zero-padded format.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * attempt_times and max_attempt are independent ints; nothing here compares them, so with
     * max_attempt 3 and attempt_times 3 any limit decision belongs to the caller.
     */
    private int attempt_times = 0;
    private int paper_score = 0;
    private String quiz_id = "";
    private String paper_id = "";
    private String track_id = "";
    private String type = "";


    //考试描述
    private String description = "";
    /**
     * Read and written through getCreate_titme and setCreate_titme; like the other text fields it
     * starts empty.
     */
    private String create_titme = "";
    //是否考试
    private int is_exam = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public int getMax_attempt() {
        return max_attempt;
    }

    public void setMax_attempt(int max_attempt) {
        this.max_attempt = max_attempt;
    }

    public int getPass_score() {
        return pass_score;
    }

    public void setPass_score(int pass_score) {
        this.pass_score = pass_score;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    /**
     * user_id is an int here, while the list beans carry user_id as text, so moving a value
     * between them needs a parse.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getAttempt_times() {
        return attempt_times;
    }

    public void setAttempt_times(int attempt_times) {
        this.attempt_times = attempt_times;
    }

    public int getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(int paper_score) {
        this.paper_score = paper_score;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_titme() {
        return create_titme;
    }

    public void setCreate_titme(String create_titme) {
        this.create_titme = create_titme;
    }

    public int getIs_exam() {
        return is_exam;
    }

    public void setIs_exam(int is_exam) {
        this.is_exam = is_exam;
    }
}
