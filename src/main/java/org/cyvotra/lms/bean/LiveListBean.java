/*
 * Lists live sessions as DataBean entries. Each entry combines the session's id, title, start and
 * end times and status with a user's names and contact details, all held as strings.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class LiveListBean {

    public int code;
    public String message;

    public List<DataBean> data;

    public class DataBean {
        public String live_id;
        public String title;
        public String start_time;
        public String end_time;
        public String created_user;
        public String created_date;

        public String status;

        public String username;
        public String nickname;
        public String firstname;
        public String email;
        public String mobile;
        public String avatar;
        public String address;

        public String location;

    }
}
