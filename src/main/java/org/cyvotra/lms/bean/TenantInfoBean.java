/*
 * Data holder for tenant settings: DataBean carries names and codes, two base URLs, the latest iOS
 * and Android version numbers as ints, and three lists of slide entries.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class TenantInfoBean {

    public int code;
    public String message;
    public DataBean data;

    public class DataBean {

        public String platform_name;
        public String tenant_code;
        public String tenant_name;
        public String api_base_url;
        public String service_base_url;
        public int latest_version_ios;
        public int latest_version_android;
        public List<SlideHomeBean> slide_home;
        public List<SlideLoginBean> slide_login;
        public List<SlideWelcomeBean> slide_welcome;

        /**
         * SlideHomeBean adds item_type and item_id to the title, link and mtime it shares with the
         * login and welcome slide types.
         */
        public class SlideHomeBean {
            public String title;
            public String link;
            public String item_type;
            public String item_id;
            public int mtime;
        }

        public class SlideLoginBean {
            public String title;
            public String link;
            public int mtime;
        }

        public class SlideWelcomeBean {
            public String title;
            public String link;
            public int mtime;
        }
    }
}
