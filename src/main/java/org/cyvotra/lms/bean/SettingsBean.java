/*
 * Data holder whose DATA payload carries the homepage box switches, a registration flag and two
 * path strings, all typed as String.
 */
package org.cyvotra.lms.bean;

public class SettingsBean {

    public int code;
    public String message;
    public DATA data;

    public class DATA {
        public String homepage_show_box_hot_courses;
        public String homepage_show_box_latest_courses;
        public String homepage_show_box_recommend_courses;
        public String is_allowed_registration;
        public String user_avater_path;
        public String server_path;
    }
}
