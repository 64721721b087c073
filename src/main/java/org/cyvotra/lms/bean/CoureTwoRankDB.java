/*
 * Holds a list of DATA entries, each with ids, a parent id, category fields, a name, a count and a
 * checked flag that starts false.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class CoureTwoRankDB {
    public static class DATA {
        public String id;
        public String pId;
        public String category_id;
        public String name;
        public String category_name;
        public String count;
        public boolean ischecker=false;
    }
    public List<DATA> data;
}
