/*
 * Data holder whose data is a list of DATA entries, each describing one path by id, code, name,
 * descriptions, admin and creator ids, status, dates and picture.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class StudyPathDB {

    public int code;
    public String message;
    public List<DATA> data;

    public class DATA {

        public String lp_id;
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
}
