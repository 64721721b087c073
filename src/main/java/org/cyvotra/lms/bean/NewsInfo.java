/*
 * Plain data holder: top-level code and message fields plus a DATA payload whose datalist holds
 * entries of id, titles, content and display date, all kept as strings.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;
import java.util.List;

public class NewsInfo  implements Serializable{

    public int code;
    public String message;
    public DATA data;

    public class DATA {
        public List<DatalistBean> datalist;

        public class DatalistBean {
            public String id;
            public String title;
            public String sub_title;
            public String content;
            public String display_date;
        }
    }
}
