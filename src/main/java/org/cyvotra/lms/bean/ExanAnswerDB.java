/*
 * Holds an exam answer sheet as nested public fields. The outer object carries code and message.
 * DATA carries the paper totals and the lists, each LIST is one question group, and each SUB is
 * one question with its answers and sub-questions below it. These are non-static inner classes, so
 * each DATA, LIST or SUB instance needs an enclosing instance.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

public class ExanAnswerDB {
	public int code = 0;
	public String message;
	public DATA data;

	/**
	 * Counts and scores are kept as strings that start empty, so reading them gives an empty
	 * string rather than null until something assigns them.
	 */
	public class DATA {
		public int code = 0;
		public String paper_id = "";
		public String questionCount = "";//共**道题目
		public String paper_score = "";//试卷总分
		public String pass_score = "";//及格分
		public String track_id = "";
		public String server_time = "";
		public List<String> quiz_question_type;   //数组，用于生成卡片，填涂方法
		public List<String> quiz_qtype;//用于生成答卷卡片
		public List<LIST> data_list;  //题组信息

		public class LIST {
			public String qtype_name = "";
			public String qtype_count = "";
			public String qtype_score = ""; //每题**分或共**分
			public List<SUB> subQList;  //题目信息

			/**
			 * Declares serialVersionUID 1L, so Java serialization uses this fixed value instead of
			 * one computed from the class layout.
			 */
			public class SUB implements Serializable {
				private static final long serialVersionUID = 1L;
				public boolean KPTitle;  //标识该题是否为存在下属题目 为true为true代表已输出 为false代表不输出
				public String question_attr = "1";// 默认为题目  标识题目 2:材料题标题  3:知识点名称
				public String questionIdx = ""; //题号
				public String questionName = ""; //题目名称
				public String questionId = "";//问题id
				public String answerType = "";//答案类型
				public String answerTxt = "";//提交的答案
				public String userAnswerTxt = "";//下载的学员答案
				/**
				 * Holds children of the same SUB type, so a question tree can nest to any depth.
				 * It is null unless filled.
				 */
				public List<SUB> comboSubQList;// 下属题目
				public List<MyTrainingExanAnsw> answers;

			}
		}
	}
}
