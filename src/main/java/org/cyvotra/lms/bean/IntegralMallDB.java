/*
 * Wraps a list of goods as DATA entries beside code and message. Credits and remnants are strings,
 * so numeric use needs parsing.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class IntegralMallDB {

    public int code;
    public String message;
    public List<DATA> data;

    public class DATA {
        public String goods_id;
        public String name;
        public String post_type;
        public String credits;
        public String remnants;
        public String picture;
        public String goods_description;
    }
}
