/*
 * Models an exam-list response as nested objects: a top-level code and message wrap a DataBean,
 * which holds a row count and two lists of per-exam records. The two record classes share almost
 * every field; EXAMlist adds final_result and score_status and types is_show_score as an int where
 * DatalistBean uses a String. Nearly all values, counts and scores included, are kept as text, and
 * fields whose content varies are typed Object. None of the classes has methods.
 */
package org.cyvotra.lms.bean;

import java.util.List;

/**
 * desc  : 考试列表实体类
 */
public class ExamListBean {

    public int code;
    public DataBean data;
    public String message;

    /**
     * A non-static inner class, so creating one directly needs an enclosing ExamListBean instance,
     * as in outer.new DataBean(); the same holds for the two record classes inside it.
     */
    public class DataBean {

        //返回总数量
        public String total_rows;
        /**
         * total_rows is text and nothing here ties it to the size of either list; both lists are
         * null unless assigned.
         */
        public List<DatalistBean> datalist;
        public List<EXAMlist> exam_list;

        /**
         * One exam record for datalist; its is_show_score is a String, unlike the int in EXAMlist,
         * so code handling both must treat that field differently.
         */
        public class DatalistBean {

            //状态
            public String active;
            public String arrangement;
            public String attempt_times;
            //考试结束时间
            public String available_end_date;
            //考试开始时间
            public String available_start_date;
            /**
             * Object-typed fields such as this one accept any value, so readers need an instanceof
             * check or cast before use.
             */
            public Object best_attempt_date;
            public Object best_attempt_score;
            public Object best_attempt_spent;
            public Object cc;
            //类别编码
            public String code;
            public Object competition_id;
            public String competition_tank;
            public String created_date;
            public String created_user;
            //考试时获得积分
            public String credit;
            public Object display_order;
            public String display_type;
            //考试ID
            public String exam_id;
            /**
             * exam_score, score and the other score fields are text; compare them as numbers only
             * after parsing, since as text "9" sorts after "10".
             */
            public String exam_score;
            public String exam_status;
            public String fb_status;
            public String feedback_type;
            public String final_score_policy;
            public Object first_attempt_date;
            public Object first_attempt_score;
            public Object first_attempt_spent;
            public String got_credit;
            //随机出题
            public String have_rand_qstn;
            public String is_allowed_after_pass;
            public String is_release_score;
            //是否显示分数
            public String is_show_score;
            public String is_valid_date;
            public Object last_attempt_date;
            public String last_attempt_score;
            public Object last_attempt_spent;
            //最大考试次数
            public String max_attempt;
            //考试时间
            public String max_duration;
            public String max_moveout_times;
            public Object min_score;
            //试卷ID
            public String paper_id;
            //总分值
            public String paper_score;
            //合格分数
            public String pass_score;
            //题目数量
            public String question_count;
            public String random;
            public String results_disabled;
            public String score;
            public String show_score_time;
            public String tc;
            public String time_policy;
            //考试标题
            public String title;
            public Object track_id;
            //考试类别
            public String type ;
            //用户ID
            public String user_id;
            public String visibility;
        }

        /**
         * Record type for exam_list; same fields as DatalistBean plus final_result and
         * score_status, with is_show_score as an int that reads 0 when unset.
         */
        public class EXAMlist {

            //状态
            public String active;
            public String arrangement;
            public String attempt_times;
            public String available_end_date;
            public String available_start_date;
            public Object best_attempt_date;
            public Object best_attempt_score;
            public Object best_attempt_spent;
            public Object cc;
            //类别编码
            public String code;
            public Object competition_id;
            public String competition_tank;
            public String created_date;
            public String created_user;
            public String credit;
            public Object display_order;
            public String display_type;
            //考试ID
            public String exam_id;
            public String exam_score;
            public String exam_status;
            public String fb_status;
            public String feedback_type;
            /**
             * Typed Object like the best_ and first_ attempt fields, so its runtime type is not
             * fixed here.
             */
            public Object final_result;
            public String final_score_policy;
            public Object first_attempt_date;
            public Object first_attempt_score;
            public Object first_attempt_spent;
            public String got_credit;
            //随机出题
            public String have_rand_qstn;
            public String is_allowed_after_pass;
            public String is_release_score;
            //是否显示分数
            public int is_show_score;

            public String is_valid_date;
            public Object last_attempt_date;
            public String last_attempt_score;
            public Object last_attempt_spent;
            /**
             * max_attempt and max_duration are text here, while ExamInfoDB stores the same-named
             * values as ints, so copying across needs Integer.parseInt or similar.
             */
            public String max_attempt;
            public String max_duration;
            public String max_moveout_times;
            public Object min_score;
            //试卷ID
            public String paper_id;
            //总分值
            public String paper_score;
            //合格分数
            public String pass_score;
            //题目数量
            public String question_count;
            public String random;
            public String results_disabled;
            public String score;
            public String score_status;
            public String show_score_time;
            public String tc;
            public String time_policy;
            //考试标题
            public String title;
            public Object track_id;
            //考试类别
            public String type ;
            //用户ID
            public String user_id;
            public String visibility;
        }

    }
}
