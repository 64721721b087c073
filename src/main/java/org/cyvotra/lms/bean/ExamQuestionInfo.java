/*
 * Represents one exam question as a tree node: it carries its text and classification, a list of
 * answer choices, and a list of child questions of the same type, so a compound question nests its
 * parts to any depth. Constants name the lms_question table and ten columns, though several field
 * names differ from the column names. Both lists start empty rather than null, and the whole tree
 * is Serializable because ExamAnswerInfo and ArrayList are.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamQuestionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 表名 */
    public static final String TABLE_NAME = "lms_question";
    /** ID */
    public static final String COL_ID = "id";
    /** 题目属性 */
    public static final String COL_QUESTION_ATTR = "question_attr";
    /** 题目内容 */
    public static final String COL_QUESTION = "question";
    /** 类型 */
    public static final String COL_TYPE = "type";
    /** 题目类别 */
    public static final String COL_POOL_ID = "pool_id";
    /** 问题标题 */
    public static final String COL_DESCRIPTION = "description";
    /** kp_id */
    public static final String COL_KP_ID = "kp_id";
    /** PID  如果是复合题目，则子题目有该ID*/
    public static final String COL_PID = "pid";
    /** 是否有效 */
    public static final String COL_IS_VALID_DATE = "is_valid_date";
    /** 题目的答案 */
    public static final String COL_ANSWER = "answer";


    //试题ID
    private String questionId;

    //问题标题
    private String questionName;

    //答案输入
    private String answerTxt;

    //答案类型
    private String answerType;

    //试题分类名称
    private String KPTitle;

    //题目的序号
    private int questionIdx;

    //题目的类别 单选题、多选题、填空题
    private String description;

    //题目属性
    private String question_attr = "0";
    //题目所属题库
    private String pool_id;

    //试题分类id
    private String kp_id;
    //pid  如果是复合题目，则子题目该属性不为空
    private String pid;

    //是否有效，默认是1
    private int is_valid_date = 1;
    //题目选择答案集合
    private ArrayList<ExamAnswerInfo> examAnswerInfoList = new ArrayList<ExamAnswerInfo>();
    //如果有子题目
    private ArrayList<ExamQuestionInfo> subQuestionList = new ArrayList<>();

    /**
     * questionIdx is an int defaulting to 0, so an index never set reads the same as position 0.
     */
    public int getQuestionIdx() {
        return questionIdx;
    }

    public void setQuestionIdx(int questionIdx) {
        this.questionIdx = questionIdx;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswerTxt() {
        return answerTxt;
    }

    public void setAnswerTxt(String answerTxt) {
        this.answerTxt = answerTxt;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getKPTitle() {
        return KPTitle;
    }

    public void setKPTitle(String KPTitle) {
        this.KPTitle = KPTitle;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this question's
     * answers.
     */
    public ArrayList<ExamAnswerInfo> getExamAnswerInfoList() {
        return examAnswerInfoList;
    }

    /**
     * Keeps the caller's list reference; passing null makes getExamAnswerInfoList return null from
     * then on.
     */
    public void setExamAnswerInfoList(ArrayList<ExamAnswerInfo> examAnswerInfoList) {
        this.examAnswerInfoList = examAnswerInfoList;
    }

    /**
     * Each child is a full ExamQuestionInfo with its own answers and children; walking the tree
     * means recursing through this list.
     */
    public ArrayList<ExamQuestionInfo> getSubQuestionList() {
        return subQuestionList;
    }

    /**
     * Like setExamAnswerInfoList, stores the given list reference as is.
     */
    public void setSubQuestionList(ArrayList<ExamQuestionInfo> subQuestionList) {
        this.subQuestionList = subQuestionList;
    }

    /**
     * question_attr starts as the text "0" rather than empty or null.
     */
    public String getQuestion_attr() {
        return question_attr;
    }

    public void setQuestion_attr(String question_attr) {
        this.question_attr = question_attr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getKp_id() {
        return kp_id;
    }

    public void setKp_id(String kp_id) {
        this.kp_id = kp_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Starts at 1, so a question counts as valid until setIs_valid_date stores something else.
     */
    public int getIs_valid_date() {
        return is_valid_date;
    }

    public void setIs_valid_date(int is_valid_date) {
        this.is_valid_date = is_valid_date;
    }
}
