/*
 * Holds practice questions as DATA entries, each with text, type, description, an answer string
 * and its MyPracticeAnswers options. A combo question nests further DATA entries in comboSubQList,
 * which makes the structure a tree.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

public class MyExanPracticeAnswersBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public List<DATA> data;
	public class DATA implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String question;
		public String type;
		public String description;
		public String answer;
		public List<MyPracticeAnswers> answers;
		//组合题目会有该标识符
		public List<DATA> comboSubQList;
	}
}
