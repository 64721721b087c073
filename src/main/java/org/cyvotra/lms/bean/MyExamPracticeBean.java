/*
 * Lists practice sets as DATA entries giving id, title, question count, and a pool number and pool
 * name.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyExamPracticeBean {
	public int code;
	public String message;
	public List<DATA> data;
	public class DATA{
		public String id;
		public String title;
		public String question_count;
		public String pool_no;
		public String pool_name;
	}
}
