/*
 * Holds one answer option in a training exam, tied to its exam and track by exam_id and track_id,
 * with serialVersionUID fixed at 1L for Java serialization. Two constructors fill different sets
 * of fields. Getters and setters cover six fields, while answer_name, is_checked and isCorrect are
 * reached only through the public fields.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class MyTrainingExanAnsw implements Serializable {
	private static final long serialVersionUID = 1L;
	public String exam_id;
	public String track_id;
	/**
	 * A boxed Long, so it stays null until set, unlike the int answerNo, which reads 0.
	 */
	public Long id;
	public String answerId;
	public String order_name;
	public String answerType;
	public String answer_name;
	public String is_checked;
	public String isCorrect;
	public int answerNo;

	/**
	 * Sets the option's identity, type and exam links, but leaves id null and answerNo at 0.
	 */
	public MyTrainingExanAnsw(String answerId, String order_name, String answerType, String exam_id, String track_id) {
		this.answerId = answerId;
		this.order_name = order_name;
		this.answerType = answerType;
		this.exam_id = exam_id;
		this.track_id = track_id;

	}

	/**
	 * Sets the same fields as the shorter constructor plus id and answerNo. For example, passing
	 * answerNo 2 makes getAnswerNo return 2.
	 */
	public MyTrainingExanAnsw(Long id, String answerId, String order_name, String answerType, String exam_id, String track_id, int answerNo) {
		this.id = id;
		this.answerId = answerId;
		this.order_name = order_name;
		this.answerType = answerType;
		this.exam_id = exam_id;
		this.track_id = track_id;
		this.answerNo = answerNo;
	}

	public MyTrainingExanAnsw() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public int getAnswerNo() {
		return answerNo;
	}

	public void setAnswerNo(int answerNo) {
		this.answerNo = answerNo;
	}
}
