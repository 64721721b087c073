/*
 * Data holder for a user profile: DataBean mixes string fields, credit totals kept as ints and
 * department details.
 */
package org.cyvotra.lms.bean;

public class UserInfoBean {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String user_id;
        /**
         * Most strings start empty and sex and credit_level_name start as "0", so they read
         * non-null unless null is assigned; user_id, official_code and credential_no have no
         * initializer and start null.
         */
        public String firstname = "";
        public String email = "";
        public String phone = "";
        public String mobile = "";
        public String sex = "0";
        public String qq = "";
        public String weixin = "";
        public String nickname = "";
        public String username = "";
        public String official_code;
        public String credential_no;
        public String credit_level_name = "0";
        public int credits_amount;
        public int total_got_credit;
        public int credits_amount_year;
        public int total_got_credit_year;
        public String dept_id = "";
        public String position = "";
        public String realname = "";
        public String avatar = "";
        public String position_name = "";
        public String dept_name = "";
        public String dept_no = "";
        public String dept_path = "";
        public String dept_path_full = "";
        public String total_learning_time = "";
        /**
         * Having no access modifier, cds is reachable only from this package.
         */
        boolean cds = false;
    }
}
