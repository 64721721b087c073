/*
 * Data holder whose data is a list of DataBean rows, each giving a user's id, names, department,
 * position, picture URI and totals kept as strings.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class RankingListBean {

    public int code;
    public String message;
    public List<DataBean> data;

    public class DataBean {

        public String user_id;
        public String firstname;
        public String type;
        public String totalcredit;
        public String totaltime;
        public String dept;
        public String dept_id;
        public String picture_uri;
        public String position_name;
        public String username;
    }
}
