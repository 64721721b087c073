/*
 * Describes one downloadable video. DataBean holds its id, name and user, and VideoListBean offers
 * up to three VideoBean variants, each with a main URL, three backup URLs, and size and bitrate
 * figures.
 */
package org.cyvotra.lms.bean;

public class LedownloadBean {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String video_id;
        public VideoListBean video_list;
        public String video_name;
        public String user_id;

        /**
         * The three variants are separate fields rather than a list, so any slot can be null on
         * its own and each must be checked.
         */
        public static class VideoListBean {
            public VideoBean video_1;
            public VideoBean video_2;
            public VideoBean video_3;

            /**
             * Every nested class here is static, so a VideoBean can be created without an
             * enclosing instance.
             */
            public static class VideoBean {
                public String definition;
                public String backup_url_1;
                public String backup_url_2;
                public String backup_url_3;
                public String storePath;
                public String main_url;
                public String sharpness;
                public int vwidth;
                public int vheight;
                public int gbr;
                public String vtype;
            }
        }
    }
}
