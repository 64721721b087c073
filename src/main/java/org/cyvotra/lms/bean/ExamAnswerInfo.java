/*
 * Holds one answer choice of a question, alongside string constants naming the lms_question_answer
 * table and six columns; each of the six fields has the same name as one column constant's value.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class ExamAnswerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 表名 */
    public static final String TABLE_NAME = "lms_question_answer";
    /** 题目ID */
    public static final String COL_QUESTION_ID = "question_id";
    /** answerId */
    public static final String COL_ANSWERID = "answerId";
    /** isCorrect */
    public static final String COL_ISCORRECT = "isCorrect";
    /** 题目的标号*/
    public static final String COL_ORDER_NAME = "order_name";
    /** 答案内容*/
    public static final String COL_ANSWER_NAME = "answer_name";
    /** 作答状态*/
    public static final String COL_IS_CHECKED = "is_checked";

    // 答案ID
    private int answerId;


    /**
     * Kept as text rather than a boolean, so checks against it are string comparisons; null until
     * set.
     */
    private String isCorrect;

    private String order_name;

    private String answer_name;

    /**
     * Text, like the String questionId of ExamQuestionInfo, so the two can be compared with
     * equals.
     */
    private String question_id;

    /**
     * An int, unlike isCorrect; it reads 0 until a setter assigns another value.
     */
    private int is_checked;

    /**
     * answerId is an int that defaults to 0, so an unset answer cannot be told from one whose id
     * is 0.
     */
    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }
}
