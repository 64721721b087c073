/*
 * Holds one question thread and its replies: DATA carries total_rows, the question as INFO and the
 * replies as ANSWER entries. Here pictures is a single String in both ANSWER and INFO, whereas
 * MyNewProblemReplyBean holds it as a list of strings.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyNewProblemReplyAnswerBean {
	public int code;
	public String message;
	public DATA data;
	public class DATA{
		public String total_rows;
		public List<ANSWER> answer_list;
		public INFO question_info;

		public class ANSWER{
			public String post_id;
			/**
			 * post_title starts empty, so an ANSWER's title reads as an empty string rather than
			 * null unless null is assigned.
			 */
			public String post_title = "";
			public String post_text;
			public String pictures;
			public String post_date;
			public String poster_id;
			public String poster_name;
			public String firstname;
			public String nickname;
			public String picture_uri;
			public String is_teacher_answer;
		}
		public class INFO{
			public String id;
			public String post_title;
			public String post_text;
			public String pictures;
			public String post_date;
			public String poster_name;
			public String firstname;
			public String nickname;
			public String picture_uri;
		}
	}
}
