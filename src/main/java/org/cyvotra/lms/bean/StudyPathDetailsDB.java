/*
 * Data holder for one path's details: DETA pairs a learning_path header with milestone_list, and
 * each MILESTONE holds a step, name, description and a task_list of TASK entries carrying fields
 * such as title, tutor, credits, progress and status text.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class StudyPathDetailsDB {

    public int code;
    public String message;
    public DETA data;

    public  class DETA {

        public PATH learning_path;

        public List<MILESTONE> milestone_list;

        /**
         * PATH repeats the fields of StudyPathDB.DATA except lp_id.
         */
        public class PATH {

            public String lp_code;
            public String lp_name;
            public String description2;
            public String lp_admin_id;
            public String created_user_id;
            public String lp_description;
            public String status;
            public String created_date;
            public String last_updated_date;
            public String picture;
        }

        public class MILESTONE {
            public String mid;
            public String milestone_step;
            public String mdescription;
            public String milestone_name;
            /**
             * isChoice is the only field in this file with an initializer, so it reads false until
             * code sets it.
             */
            public boolean isChoice = false;

            public List<TASK> task_list;

            /**
             * TASK is nested two inner classes deep, so creating one directly needs a MILESTONE
             * instance, which in turn needs a DETA.
             */
            public class TASK {

                public String code;
                public String crs_user_cnt;
                public String title;
                public String subtitle;
                public String description1;
                public String category_code;
                public String category_name;
                public String category_path;
                public String description2;
                public String picture;
                public String credit0;
                public String tutor_name;
                public String comment_score;
                public String comment_amount;
                public String credit_hours;

                public String description;
                public String progress;
                public String status_txt;

                public String description3;
                public String credit;
                public String required_learning_time;
                public String is_required_course;
            }
        }
    }


}
