/*
 * Data holder for a questionnaire: DATA carries a survey_info header with title, availability
 * window and counts, the survey_id, and question_list, whose LIST entries each hold a question,
 * its answer type and a list of QuestionnaireOptionBD answers.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDetailsDB implements Serializable {

    public int code;
    public String message;
    public DATA data;

    public class DATA {
        public INFO survey_info;
        public String survey_id;
        /**
         * Starts as an empty list rather than null, so a loop over it runs zero times when nothing
         * fills it.
         */
        public List<LIST> question_list = new ArrayList<>();

        public class INFO {
            public String title;
            public String intro;
            public String avail_from;
            public String avail_till;
            public String survey_type;
            public String answered;
            public String question_count;
            public String eva_question_count;
            public String cc;
            public String code;
        }

        public class LIST implements Serializable {
            private static final long serialVersionUID = 1L;

            public String questionId;
            public String questionIdx;
            public String survey_question;
            public String answerType;
            /**
             * Reads "0" unless a value is assigned; next_question_id likewise reads 0.
             */
            public String is_required_answer = "0";
            public int next_question_id;
            public List<QuestionnaireOptionBD> answers;
        }
    }
}
