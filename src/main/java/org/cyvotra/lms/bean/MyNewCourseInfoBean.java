/*
 * Holds every attribute of one course as flat public fields and serves as the data payload of
 * MyNewCourseIntroduceBean. Nearly all values are strings, including flags, counts and dates, so
 * callers parse them as needed. Only is_user_subscribe is a boolean.
 */
package org.cyvotra.lms.bean;

public class MyNewCourseInfoBean {
	public String item_id;
	public String code;
	public String title;
	public String subtitle;
	public String picture;
	public String media_file;
	public String domain_id;
	public String org_id;
	public String creation_date;
	public String default_tab;
	public String last_edit;
	public String created_user;
	public String category_id;
	public String category_code;
	public String category_path;
	public String category;
	/**
	 * Starts as an empty string rather than null, so it can be shown or compared without a null
	 * check until null is assigned.
	 */
	public String credit = "";
	public String credit0;
	public String credit_point;
	public String credit_hours;
	public String status;
	public String pass_condition;
	public String required_learning_time;
	public String default_learing_days;
	public String is_audit_enabled;
	public String is_exam_require_learntime;
	public String is_subscribe_allowed;
	public String subscribe_requisition_rs;
	public String is_latest;
	public String is_recommend;
	public String is_top;

	public String display_order_latest;
	public String display_order_recommend;
	public String display_order;
	public String is_visiable;
	public String visibility;
	public String enable_anno;
	public String enable_ref_courses;
	public String enable_document;
	public String enable_forum;
	public String enable_outline;
	public String enable_chapter_quiz;
	public String enable_course_ask;
	public String enable_course_rate;
	public String enable_exam;
	public String enable_homework;
	public String enable_quiz;
	public String attr1;
	public String attr2;
	public String comment_count;
	public String subscribe;
	public String unsubscribe;
	public String is_open;
	public String fee;
	public String start_date;
	public String expiration_date;
	/**
	 * Flags that default to "0" (this one, is_pass and is_collect) read as the zero state on a
	 * fresh object. Other flags, such as enable_exam, stay null until set.
	 */
	public String is_enrollment_enabled = "0";
	public String exam_id;
	public String pass_condition1;
	public String pass_condition2;
	public String pass_condition3;
	public String pass_condition4;
	public String tags;
	public String is_domain_shared;
	public String is_required_course;
	public String crs_user_cnt;
	public String comment_amount;
	public String comment_score;
	public String description;
	public String description1;
	public String description2;
	public String description3;
	public String description4;
	public String description5;
	public String description6;
	public String cw_count;
	public String tc;
	/**
	 * tutor_name, progress and add_time start empty, so displaying them on a fresh object does not
	 * run into null.
	 */
	public String tutor_name = "";
	public String is_pass = "0";
	public String progress = "";
	public String add_time = "";
	public String is_collect = "0";
	public String id;
	public String visual_code;
	public String integral;
	public String last_learning_cw_path;
	/**
	 * A primitive boolean, so it reads false whenever no value is assigned.
	 */
	public boolean is_user_subscribe = false;//用户对目录或老师订阅状态
}
