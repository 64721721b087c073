/*
 * Holds a question thread with its replies: DATA has a row total, the question as INFO and the
 * replies as ANSWER entries, and pictures is a list of strings in both. It also carries a post_id
 * that starts empty, which MyNewProblemReplyAnswerBean lacks.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyNewProblemReplyBean {
	public int code;
	public String message;
	public DATA data;
	public class DATA{
		public String total_rows;
		public String post_id = "";
		public List<ANSWER> answer_list;
		public INFO question_info;
		public class ANSWER{
			public String post_id;
			public String post_title = "";
			public String post_text;
			/**
			 * A list, so null means no pictures were supplied, while an empty list means zero
			 * pictures.
			 */
			public List<String> pictures;
			public String post_date;
			public String poster_id;
			public String poster_name;
			public String firstname;
			public String nickname;
			public String picture_uri;
			public String is_teacher_answer;
		}
		public class INFO {
			public String id;
			public String post_title;
			public String post_text;
			public List<String> pictures;
			public String post_date;
			public String poster_name;
			public String firstname;
			public String nickname;
			public String picture_uri;
		}
	}
}
