/*
 * Lists question threads as DATA entries with title, view and reply counts, poster names and last
 * post time. code starts at 0, and the counts stay strings.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyNewProblemBean {
	public int code = 0;
	public String message;
	public List<DATA> data;

	public class DATA {
		public String nickname;
		public String question_id;
		public String question_title;
		public String thread_views;
		public String question_replies;
		public String poster;
		public String last_poster;
		public String last_poster_name;
		public String last_post_time;
		public String picture_uri;
	}
}
