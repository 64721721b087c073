/*
 * Data holder for one question: code and message plus a DataBean with question text, answer,
 * metadata and a list of options.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class QuestionInfoBean {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public Object pid;
        public String id;
        public String question;
        public String answer;
        public String is_valid_date;
        public String type;
        public String kp;
        public String comment;
        public List<OptionsBean> options;

        /**
         * OptionsBean is a non-static inner class, unlike DataBean, so each instance needs an
         * enclosing DataBean; isCorrect is a string, not a boolean.
         */
        public class OptionsBean {

            public String answer_name;
            public String isCorrect;
        }
    }
}
