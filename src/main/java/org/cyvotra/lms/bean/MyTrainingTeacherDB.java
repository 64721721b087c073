/*
 * Lists tutors as DATA entries. Each entry is tied to a course_code and gives the tutor's ids,
 * name, title, contacts, description, grade and picture.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingTeacherDB {
	public int code;
	public String message;

	public List<DATA> data;
	public class DATA{
		public String course_code;
		public String tutor_id;
		public String user_id;
		public String tutor_name;
		public String org;
		public String title;
		public String phone;
		public String email;
		public String description;
		public String grade;
		public String picture;
	}
}
