/*
 * Data holder shaped like NewsInfo, but its list is info_list and each entry adds send_time; the
 * payload also carries total_rows as a string and updated_rows as an int.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class NoticeListBean {

    public int code;
    public String message;
    public DATA data;

    public class DATA {

        public List<InfoListBean> info_list;

        public String total_rows;
        public int updated_rows;

        public class InfoListBean {
            public String id;
            public String title;
            public String sub_title;
            public String content;
            public String display_date;
            public String send_time;

        }
    }
}
