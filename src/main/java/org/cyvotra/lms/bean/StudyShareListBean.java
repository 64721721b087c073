/*
 * Data holder for a page of shared items: DataBean carries a count string and a list of DATA
 * entries with author, description, counters, flags, dates and a file list.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class StudyShareListBean {

    public int code;
    public String message;
    public DataBean data;

    public class DataBean {

        public String count;
        public List<DATA> list;

        public class DATA {

            public String id;
            public String username;
            public String nickname;
            public String describe;
            public String course_code;
            public String hits;
            public String likes;
            public String score;
            public String type;
            public String uniq_id;
            public String comment_count;
            public String firstname;
            public String picture_uri;
            public String created_date;
            public String is_likes;
            public List<FileBean> file;
        }

        /**
         * FileBean sits beside DATA inside DataBean, not inside DATA, and each entry pairs a
         * poster_path with a file_path.
         */
        public class FileBean {

            public String poster_path;
            public String file_path;
        }
    }
}
