/*
 * Lists course sessions as DATA entries with title, code, start and end dates, and a TUTOR giving
 * the tutor's name, org, title, grade and contacts.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingExamDB {
	public int code;
	public String message;

	public List<DATA> data;
	public class DATA{
		public String course_title;
		public String course_code;
		public TUTOR tutor;
		public String start_date;
		public String end_date;
		public class TUTOR{
			public String tutor_name;
			public String org;
			public String title;
			public String grade;
			public String phone;
			public String email;
		}
	}
}
