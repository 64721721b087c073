/*
 * Lists knowledge points as DATA entries with id, title and a question count kept as a string.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyExamCourseKnowledgePointBean {
	public int code;
	public String message;
	public List<DATA>data;
	public class DATA{
		public String id;
		public String title;
		public String question_count;
	}
}
