/*
 * Holds one answer option of a practice question along with the learner's chosen answer and a
 * correctness flag, all as strings. It implements Serializable with a fixed serialVersionUID. It
 * offers a full constructor and a no-argument one, and pairs getters and setters with most of the
 * public fields.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class MyPracticeAnswers implements Serializable {

	private static final long serialVersionUID = 1L;

	public String order_name;//题目排序
	public String id;//题目id
	public String answer;//答案id
	public String answer_name;//答案题目
	public String useranswer;//所选答案id
	public String isCorrect;//是否提交正确
	public String kp_id;//知识点id
	public String type;//题目类型

	/**
	 * Fills every field except order_name. That field stays null until it is assigned directly,
	 * since it has no setter.
	 */
	public MyPracticeAnswers(String id,String answer,String answer_name,String useranswer,String isCorrect,String kp_id,String type){
		this.id=id;
		this.answer=answer;
		this.answer_name=answer_name;
		this.useranswer=useranswer;
		this.isCorrect=isCorrect;
		this.kp_id=kp_id;
		this.type=type;
	}

	/**
	 * Leaves every field null, for callers that fill the object afterwards through the setters or
	 * the public fields.
	 */
	public MyPracticeAnswers() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer_name() {
		return answer_name;
	}

	public void setAnswer_name(String answer_name) {
		this.answer_name = answer_name;
	}

	public String getUseranswer() {
		return useranswer;
	}

	public void setUseranswer(String useranswer) {
		this.useranswer = useranswer;
	}

	public String getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}

	public String getKp_id() {
		return kp_id;
	}

	public void setKp_id(String kp_id) {
		this.kp_id = kp_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
