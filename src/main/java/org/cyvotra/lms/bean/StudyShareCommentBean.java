/*
 * Data holder whose DataBean carries a count string and a list of comments, each with commenter
 * names, comment text, time, score and picture URI.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class StudyShareCommentBean {

    public int code;
    public String message;
    public DataBean data;

    public class DataBean {

        public String count;
        public List<ListBean> list;

        public class ListBean {

            public String firstname;
            public String username;
            public String comment;
            public String createtime;
            public String score;
            public String picture_uri;
        }
    }
}
