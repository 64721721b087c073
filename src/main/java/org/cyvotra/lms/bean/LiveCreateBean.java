/*
 * Holds the result of creating a live session: a live_id that starts as an empty string, and a
 * UserBean with user details.
 */
package org.cyvotra.lms.bean;

public class LiveCreateBean {

    public DataBean data;
    public int code;
    public String message;

    public class DataBean {
        public String live_id="";
        public UserBean user;

        public class UserBean {
            public String user_id;
            public String username;
            public String firstname;
            public String sex_txt;
            public String avatar;

            /**
             * Declared as Object, so whatever value lands here keeps its runtime type and must be
             * checked before casting.
             */
            public Object nickname;
            public String credential_type_txt;

            public boolean position_name;
            public boolean dept_name;

            public String mobile;
            public String email;
            public String dept_path;
            public String status;
        }
    }
}
