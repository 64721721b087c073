/*
 * Holds the exam list for a training. DATA has quiz_cnt and EXAM entries, each describing one
 * exam's settings, availability window, scores and attempt history. Every EXAM field is a String,
 * including scores, counts and flags, so code that compares or sums them must parse first and
 * handle null.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingExamListDB {
	public int code;
	public String message;
	public DATA data;
	public class DATA{
		public String quiz_cnt;
		public List<EXAM> exam_list;
		/**
		 * Attempt results come in three sets, first, last and best, each with its own date, score
		 * and time spent.
		 */
		public class EXAM{
			public String exam_id;
			public String code;
			public String title;
			public String active;
			public String track_id;
			public String type;
			public String max_duration;
			public String available_start_date;
			public String available_end_date;
			public String time_policy;
			public String paper_score;
			public String pass_score;
			public String max_attempt;
			public String first_attempt_date;
			public String first_attempt_spent;
			public String first_attempt_score;
			public String last_attempt_date;
			public String last_attempt_score;
			public String last_attempt_spent;
			public String best_attempt_date;
			public String best_attempt_score;
			public String best_attempt_spent;
			public String competition_tank;
			public String competition_id;
			public String arrangement;
			public String final_score_policy;
			public String max_moveout_times;
			public String is_allowed_after_pass;
			public String is_release_score;
			public String have_rand_qstn;
			public String exam_status;
			public String attempt_times;
			public String is_show_score;
			public String show_score_time;
			public String credit;
			public String got_credit;
			public String feedback_type;
			public String display_type;
			public String results_disabled;
			public String visibility;


			/**
			 * These fields add owner, creation, question count, paper id, minimum score and
			 * ordering data for the same exam.
			 */
			public String user_id;
			public String created_user;
			public String created_date;
			public String tc;
			public String is_valid_date;
			public String question_count;
			public String paper_id;
			public String min_score;
			public String cc;
			public String fb_status;
			public String score;
			public String random;
			public String display_order;
		}
	}
}
