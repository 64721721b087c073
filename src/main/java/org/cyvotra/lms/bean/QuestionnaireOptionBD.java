/*
 * Holds one questionnaire answer option, filled either field by field or through the
 * three-argument constructor; getters and setters exist only for answerId, order_name and
 * answerType.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class QuestionnaireOptionBD implements  Serializable {
    private static final long serialVersionUID = 1L;
    public String answerId, order_name, answer_name;
    public int next_question_id = 0;
    public String answerType;//回答类型

    public QuestionnaireOptionBD() {

    }

    /**
     * Sets answerId, order_name and answerType (taken from questionType); answer_name stays null
     * and next_question_id stays 0.
     */
    public QuestionnaireOptionBD(String answerId, String order_name, String questionType) {

        this.answerId = answerId;
        this.order_name = order_name;
        this.answerType = questionType;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }
}
