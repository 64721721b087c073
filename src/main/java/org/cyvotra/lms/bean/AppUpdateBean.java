/*
 * Plain holder of an app update's version number and name, change notes, prompt text, download
 * link and app name.
 */
package org.cyvotra.lms.bean;

/*android升级类*/
public class AppUpdateBean {
    public int versionCode;
    public String versionName;
    public String changeLog;
    public String updateTips;
    public String apkUrl;
    public String appName;

}
