/*
 * Holds one exam's details. DATA wraps an EXAM with title, time window, paper, duration, scores,
 * question count, attempt limit, and track_id and attempt_times.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

/**
 * All three classes are Serializable and declare no serialVersionUID, so Java derives one from
 * each class layout.
 */
public class MyTrainingExanInfoDB implements Serializable {
	public int code = 0;
	public String message;
	public DATA data;
	public class DATA implements Serializable {
		public EXAM exam_info;
		public class EXAM implements Serializable {
			public String code;
			public String quiz_id;
			public String title;
			public String description;
			public String ref_name;
			public String start_time;
			public String end_time;
			public String paper_id;
			public String test_duration;
			public String pass_score;
			public String paper_score;
			public String question_count;
			public String max_attempt;
			public String type;

			public String track_id;
			public String attempt_times;

		}
	}

}
