/*
 * Models a graded-exam detail response: code and message wrap a DataBean with the overall result,
 * exam settings, per-category question groups and subjective-question totals. Questions nest as
 * DataListBean groups holding SubQListBean items, each with its answer choices and optional combo
 * sub-items of the same type. Only SubQListBean and AnswersBean are Serializable; the outer
 * classes are not.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * desc  : 考试查看答案实体类
 */
public class ExamScoreDetailBean {

    public int code;
    public DataBean data;
    public String message;

    public class DataBean {

        public String userName;
     //考试成绩
        public String quiz_result;
        public QuizInfoBean quiz_info;
        public List<DataListBean> data_list;
        /**
         * These two flags also appear inside QuizInfoBean; the two copies are separate fields and
         * nothing here keeps them equal.
         */
        public boolean isAllowedToSeePaper;   //是否允许查看试卷
        public boolean isAllowedToSeeAnswer; //是否允许查看答案
        public String paper_score; //试卷总分
        /**
         * pass_score is a double while paper_score is text, so comparing them needs a parse first.
         */
        public double pass_score;  //合格分数
        public String track_id;
        public String hasSubjectiveQuestion; //是否有主观题
        public String questionCount;

        public class QuizInfoBean{
            public String title;//：考试标题
            public String test_duration ;//: 考试时长
            public String time_policy ;
            public String start_time;//: 考试开始时间
            public String end_time;//: 考试结束时间
            public String resultDisabled;
            public boolean isAllowedToSeePaper;//: 是否允许查看试卷
            public boolean isAllowedToSeeAnswer;//: 是否允许查看答案
            public String feedbackType ;// 交卷后显示界面类型
            public String quiz_id;//问卷ID
        }
        public List<String > quiz_qtype;   //题目的类别
        public List<String > quiz_question_type;//：所有问题的类别
        public List<String> fixedQuestionIds; //主观题的ID
        public int totalScore; //主观题的总分

        public class DataListBean{

            public int qtype_count;
            public String qtype_name;
            public int qtype_score;
            public List<SubQListBean> subQList;

            public class SubQListBean implements Serializable {

                private static final long serialVersionUID = 1L;

                public String stdAnswer; //标准答案
                public String userAnswer; //用户答案
                public String questionWeighting;  //题目分值
                /**
                 * is_collect, is_collect_error, questionCorrectResult and questionScore default to
                 * the text "0", not null.
                 */
                public String is_collect = "0"; //题目是否收藏
                public String questionId; //问题ID
                public String is_collect_error = "0";  //是否错题收藏
                public String questionAnylysis;  //题目解析
                public String judge_result_img; //答题是否正确
                public String questionCorrectResult = "0";

                public String questionName;
                public String KPTitle;
                public String answerType;

                public String questionScore= "0";

                /**
                 * Nests further SubQListBean items, so a combined question forms a tree walked by
                 * recursion.
                 */
                public List<SubQListBean> comboSubQList;

                public List<AnswersBean> answers;

                public class AnswersBean implements Serializable{
                    private static final long serialVersionUID = 1L;

                    public String userChoice;
                    public String answer_name;
                    /**
                     * An int, matching the int answerId of ExamAnswerInfo.
                     */
                    public int answerId;
                    public String isCorrect;
                    public String order_name;

                }
            }

        }
    }
}
