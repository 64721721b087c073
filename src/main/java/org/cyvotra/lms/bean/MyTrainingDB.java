/*
 * Lists training programs as DATA entries, each with plan and enrolment dates, place, contact,
 * cost, credit and the user's enrolment and audit record. The outer class and DATA are both
 * Serializable and declare no serialVersionUID, so Java derives one from each class layout and
 * field changes alter it. Every value is a string except enroll_audit_result, an int that reads 0
 * when absent.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

public class MyTrainingDB implements Serializable {
	public int code;
	public String message;
	public List<DATA> data;

	public class DATA implements Serializable {

		public String id;
		public String training_id;
		public String category_id;
		public String category_path;
		public String code;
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
		public String class_admin;
		public String attr01;
		public String attr02;
		public String attr03;
		public String created_date;
		public String calendar_id;
		public String enroll_id;
		public String enroll_date;
		public String is_recommend;
		public String enroll_audit_date;
		public int enroll_audit_result;
		public String tutor_name;
	}
}
