/*
 * Carries a login reply. DATA holds an int user_id and a token, plus display names and an avatar.
 */
package org.cyvotra.lms.bean;

public class LoginBean {

    public DATA data;
    public int code;

    public String message;

    public class DATA {
        public int user_id;
        public String token;
        public String username;
        public String realname;
        public String avatar;
        public String nickname;
    }
}
