/*
 * Holds the full details of one training. DATA carries plan and enrolment dates, budget, contact
 * and class fields, a place_info INFO with the place name and description, and a list of TUTORS.
 * Every value is a String, so dates, fees and flags need parsing before use.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingInfoDB {
	public int code;
	public String message;
	public DATA data;

	public class DATA {
		public String user_id;
		public String category_id;
		public String name;
		public String content;
		public String aim;
		public String objective;
		public String description;
		public String persons;
		public String main_dept_id;
		public String term;
		public String plan_start_date;
		public String plan_end_date;
		public String status;
		public String credit;
		public String credit_hours;
		public String fee;
		public String budget;
		public String enrol_start_date;
		public String enrol_end_date;
		public String place;
		public String contact_name;
		public String phone;
		public String is_quota_limit;
		public String enrol_enabled;
		public String enroll_policy;
		public String remark;
		public String property_type;
		public String picture;
		public String is_standard;
		public String is_recommend;
		public String attr01;
		public String attr02;
		public String attr03;
		public String created_date;
		public String calendar_id;
		public String tutor_name;
		public INFO place_info;
		/**
		 * Each TUTORS entry is a full tutor record with ids, contacts, picture and user_id, while
		 * the single tutor_name above is a separate plain string.
		 */
		public List<TUTORS> tutors;
		public String class_admin;

		/**
		 * As an inner class of DATA, each TUTORS instance needs an enclosing DATA.
		 */
		public class TUTORS {
			public String tutor_id;
			public String tutor_code;
			public String tutor_name;
			public String phone;
			public String description;
			public String picture;
			public String org;
			public String title;
			public String grade;
			public String email;
			public String user_id;
		}

		public class INFO {
			public String place_name;
			public String description;
		}
	}
}
