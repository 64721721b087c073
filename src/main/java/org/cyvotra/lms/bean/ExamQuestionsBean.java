/*
 * Records one user's sitting of an exam: identifiers and paper settings copied as text, plus
 * whether and how often answers were submitted and two clock times. Every field is public with a
 * matching getter and setter, and the full constructor sets all twelve. It is Serializable with a
 * fixed serialVersionUID.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class ExamQuestionsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public  String exam_id = ""; //考试ID
    public  String track_id = ""; //即将考试生成的track_id
    public  String exam_number = "";   //考试的code
    public   String title = "";   //考试的标题
    public   String type = "";  //考试类别
    /**
     * Counts and scores here are strings starting empty, so an unset count is "" rather than "0"
     * and must be handled before Integer.parseInt, which throws on empty text.
     */
    public   String questionCount ="";  // 题目数量
    public   String paper_score = ""; //总分值
    public   String pass_score = ""; //合格分数
    public   boolean is_submit = false;// 是否提交了试卷（答案）
    public   int submit_no = 0 ;// 提交试卷的次数
    /**
     * start_time and update_time have no initializer and read 0 after the no-argument constructor;
     * they hold whatever unit callers store.
     */
    public   long start_time ;// 开始答题时，系统的时间
    public   long update_time;// 上次存储数据操作时，系统的时间

    public ExamQuestionsBean() {
    }

    /**
     * Parameter order differs from field order: start_time and update_time come before is_submit
     * and submit_no, and the two longs can be swapped without a compile error.
     */
    public ExamQuestionsBean(String exam_id, String track_id, String exam_number, String title, String type, String questionCount, String paper_score, String pass_score, long start_time, long update_time, boolean is_submit, int submit_no) {
        this.exam_id = exam_id;
        this.track_id = track_id;
        this.exam_number = exam_number;
        this.title = title;
        this.type = type;
        this.questionCount = questionCount;
        this.paper_score = paper_score;
        this.pass_score = pass_score;
        this.start_time = start_time;
        this.update_time = update_time;
        this.is_submit = is_submit;
        this.submit_no = submit_no;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getExam_number() {
        return exam_number;
    }

    public void setExam_number(String exam_number) {
        this.exam_number = exam_number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(String paper_score) {
        this.paper_score = paper_score;
    }

    public String getPass_score() {
        return pass_score;
    }

    public void setPass_score(String pass_score) {
        this.pass_score = pass_score;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean getIs_submit() {
        return is_submit;
    }

    public void setIs_submit(boolean is_submit) {
        this.is_submit = is_submit;
    }

    public int getSubmit_no() {
        return submit_no;
    }

    /**
     * Stores any int, including negatives; incrementing per submission is left to the caller.
     */
    public void setSubmit_no(int submit_no) {
        this.submit_no = submit_no;
    }
}
