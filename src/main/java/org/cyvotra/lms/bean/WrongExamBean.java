/*
 * Data holder whose data is a list of DATA entries, each with id, pool number, pool name and add
 * time.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class WrongExamBean {

    public int code;
    public String message;
    public List<DATA> data;

    public static class DATA {

        public String id;
        public String pool_no;
        public String pool_name;
        public String add_time;
    }
}
