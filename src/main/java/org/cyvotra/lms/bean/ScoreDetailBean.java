/*
 * Holds score statistics for one exam behind private fields, each with one getter and one setter:
 * maximum, minimum and average scores, attempt_user_count and result_order as ints, and
 * final_score as a string.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class ScoreDetailBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Setters store whatever they are given, including null, with no validation.
     */
    private String exam_id;

    private int max_score; //最高分
    private int min_score;//最低分
    private int avg_score;//平均分
    private int attempt_user_count;
    /**
     * final_score is the only score kept as a String, so comparing it with the int scores needs a
     * parse first.
     */
    private String final_score;//考试分数
    private int result_order;//考试排名

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getMin_score() {
        return min_score;
    }

    public void setMin_score(int min_score) {
        this.min_score = min_score;
    }

    public int getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(int avg_score) {
        this.avg_score = avg_score;
    }

    public String getFinal_score() {
        return final_score;
    }

    public void setFinal_score(String final_score) {
        this.final_score = final_score;
    }

    public int getResult_order() {
        return result_order;
    }

    public void setResult_order(int result_order) {
        this.result_order = result_order;
    }

    public int getAttempt_user_count() {
        return attempt_user_count;
    }

    public void setAttempt_user_count(int attempt_user_count) {
        this.attempt_user_count = attempt_user_count;
    }
}
