/*
 * Lists a learner's courses as DATA entries that combine course details, learning progress, pass
 * state, credits and exam results.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so Java computes one from the class
 * layout and any field change alters it.
 */
public class MyStudyListbean implements Serializable {
	public int code;
	public String message;
	public List<DATA> data;
	/**
	 * Mixes int fields, which default to 0, with string fields, which default to null.
	 * comment_score and is_collect start at "0", so they read as zero before being set. user_id
	 * and credit are ints, while related values such as got_credit and credit_hours are strings.
	 */
	public class DATA{
		public String code;
		public int user_id;
		public String title;
		public int category_code;
		public int cw_count;
		public String org_id;
		public String dept_id;
		public String position_id;
		public int total_learning_time;
		public String creation_time;
		public String last_access_time;
		public String last_access_cw;
		public String active;
		public String progress;
		public String attempt;//试卷使用次数
		public String got_credit;//所得学分
		public int is_pass;
		public String pass_condition;//通过分数线
		public String class_id;
		public String learn_status;
		public String rate_score;
		public String rate_comment;
		public String completed_date;
		public String is_course_admin;
		public String tutor_name;//指导教师
		public int credit;//通过课程获得学分
		public int credit0;
		public String credit_hours;//学时
		public String category_name;
		public String category_path;
		public String learning_status;
		public int is_completed;
		public String picture;//课程封面
		public String archive_date;
		public String begin_date;
		public int is_valid_date;//日期有效
		public int visibility;//是否能看见
		public int category;
		public String comment_score = "0";
		public String status_txt;
		public int is_required_course;
		public String user_status;
		//收藏状态标识
		public String is_collect = "0";
		public String firstname;
		public String username;

		public String course_code;

		public String exam_status;
		public String finish_date;
		public String exam_score;
	}
}
