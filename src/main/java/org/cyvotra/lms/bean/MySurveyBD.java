/*
 * Carries survey listings. DATA holds total_rows and two lists, datalist and survey_list, which
 * share the DATALIST element type, so the same handling code can serve either.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class layout.
 */
public class MySurveyBD implements Serializable {
	public int code;
	public String message;
	public DATA data;


	public class DATA{
		public String total_rows;
		public List<DATALIST> datalist;
		public List<DATALIST> survey_list;
		public class DATALIST {
			public String code;
			public String survey_id;
			public String title;
			public String start_date;
			public String end_date;
			public String invited;//邀请的调查问卷
			public String answered;//是否回答
			public String status;//显示按钮类型‘1’:'参加考试',//考试已超时',...‘5’"已完成"
			public String score;
			public String display_type;
			public String cc;
			public String data_tracking;
			public String user_id;
			public String survey_type;
			public String last_attempt_time;
			public String is_dynamic = "0";//是否为动态问卷 0:否 1: 是
		}
	}
}
