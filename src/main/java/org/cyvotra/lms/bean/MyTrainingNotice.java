/*
 * Holds training announcements. DATA wraps anno_list, whose ANNO entries give the author, title,
 * content, start and release dates, visibility flags, attachment id and hit count.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyTrainingNotice {
	public int code;
	public String message;
	public DATA data;

	public class DATA {
		public List<ANNO> anno_list;

		/**
		 * enabled and visible are strings, so checks on them compare text rather than booleans.
		 */
		public class ANNO {
			public String id;
			public String tc;
			public String type;
			public String author;
			public String title;
			public String content;
			public String date_start;
			public String category;
			public String enabled;
			public String visible;
			public String attachment_id;
			public String uniq_id;
			public String ref_id;
			public String released_date;
			public String username;
			public String created_user;
			public String created_date;
			public String firstname;
			public String hits;
		}
	}
}
