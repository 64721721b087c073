/*
 * Data holder for stored question records: data is an ArrayList of DataBean entries with question
 * text, answer, type, description and two lists of AnswersBean.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WrongExamInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public ArrayList<DataBean> data;

    /**
     * Both nested classes are static, so a DataBean or AnswersBean can be created without an
     * enclosing instance; is_collect_error starts at 1.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String created_date;
        public String question;
        public String answer;
        public String add_time;
        public String uniq_id;
        public String type;
        public String description;
        public int is_collect_error = 1;
        public List<AnswersBean> answers;
        public List<AnswersBean> options;

        public static class AnswersBean implements Serializable {
            private static final long serialVersionUID = 1L;

            public String answer_name;
            public String isCorrect;
        }
    }
}
