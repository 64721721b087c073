/*
 * Carries a home-page course response: code and message, then DataBean with three CourseBean lists
 * named top, latest and recommend. All three lists share one element type, so code that renders
 * one of them can render the others.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class HomeCourseBean {

    public DataBean data;
    public int code;
    public String message;

    public class DataBean {
        public List<CourseBean> top;
        public List<CourseBean> latest;
        public List<CourseBean> recommend;

        /**
         * Mixes int fields, which read 0 when unset, with credit, credit0 and comment_amount held
         * as strings, which read null. Callers that parse those strings must handle null and
         * non-numeric text.
         */
        public class CourseBean {
            public String code;
            public String title;
            public String subtitle;
            public String status_txt;
            public int credit_hours;
            public int progress;
            public int required_learning_time;
            public int is_required_course;
            public int is_course_user;
            public String category_code;
            public String category_path;
            public String tutor_name;
            public int crs_user_cnt;
            public String picture;
            public int comment_score;
            public String comment_amount;
            public String description1;
            public String description2;
            public String description3;
            public String credit0;
            public String credit;
            public String is_enrollment_enabled;
            public String category_name;
        }
    }
}
