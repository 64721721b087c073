/*
 * Lists course comments as DATA entries. Each entry gives the commenter's names and avatar, a
 * score kept as a string, the comment text and its date.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyNewCourseCommentBean {
	public int code;
	public String message;
	public List<DATA> data;
	public class DATA{
		public String username;
		public String nickname;
		public String avatar;
		public String score;
		public String comment;
		public String rate_date;
		public String picture_uri;
	}
}
