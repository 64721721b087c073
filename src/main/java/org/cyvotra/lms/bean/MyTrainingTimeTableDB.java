/*
 * Lists timetable sessions as DATA entries with course title, code, dates and a TUTOR. The fields
 * match MyTrainingExamDB.DATA.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingTimeTableDB {
	public int code;
	public String message;
	public List<DATA> data;

	/**
	 * Static, so a DATA can be built without an enclosing MyTrainingTimeTableDB, but its inner
	 * TUTOR still needs a DATA.
	 */
	public static class DATA {
		public String course_title;
		public String course_code;
		public TUTOR tutor;
		public String start_date;
		public String end_date;

		public class TUTOR {
			public String tutor_name;
			public String org;
			public String title;
			public String grade;
			public String phone;
			public String email;
		}
	}
}
