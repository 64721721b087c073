/*
 * Lists saved items as DATA entries with ids, titles, item_type and add time, beside code and
 * message.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

public class MyCollectionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public List<DATA> data;
	/**
	 * DATA is an inner class, so each instance keeps a reference to its enclosing
	 * MyCollectionBean.
	 */
	public class DATA{
		public String id;
		public String course_code;
		public String course_title;
		public String title;
		public String ref_id;
		public String item_type;
		public String add_time;
	}
}
