/*
 * Integer flags that name event-bus messages: a sender passes one to EventBusHelper.postEvent with
 * a payload, and subscribers switch on EventMsg.getFlag(), as DownloadApkService does for its
 * download results. Values run from 100 to 148 with no gaps, then 150, so each name has its own
 * value. A new flag needs an unused number, because two names with the same value could not be
 * told apart in a switch, and a duplicate case label would not compile.
 */
package org.cyvotra.lms.eventbus;

/**
 * 常量参数集合类
 */

public class ECode {

    public static final int COURSE_SIGN_UP = 100;                      //课程报名
    /**
     * CANCEL_DIALOG is posted by JsonStringCallback on both a successful and a failed response, so
     * a loading dialog can close whatever the outcome.
     */
    public static final int CANCEL_DIALOG = 101;                      //关闭加载框

    public static final int POST_EXAN_ANSW = 102;                      //提交答案

    public static final int RADIO_EXAN_NEXT = 103;                      //单选考试
    public static final int COURSE_OPERATION = 104;
    public static final int PROBLEM_BTN = 105;

    public static final int COMMENT_BTN = 106;                      //评论事件
    /**
     * Carries a Bundle with long values under "currentSize" and "totalSize", posted from
     * DownloadApkService's progress callback.
     */
    public static final int UPDATE_PROGRESS_VALUE = 107;               //更新App下载进度
    /**
     * APK_DOWNLOAD_OK and APK_DOWNLOAD_FAILED carry a status string, and DownloadApkService
     * listens for both to end its own download.
     */
    public static final int APK_DOWNLOAD_OK = 108;                     //App下载成功

    public static final int APK_DOWNLOAD_FAILED = 109;                 //App下载失败
    public static final int VIEW_PRACTICE_ANSWER = 110;                //查看练习答案

    public static final int COLL_MYCOURSE = 111;                       //收藏课程
    public static final int COLL_MYFAVORITE = 112;                     //收藏-我的收藏
    public static final int COLL_MYEXERCISE = 113;                       //收藏我的-我的练习

    public static final int COURSE_INFO = 114;                       //课程信息
    public static final int COURSE_COURSEWARE_INFO = 115;             //课件信息
    public static final int COURSE_DOWNLOAD_LOADING = 116;                 //课件下载中

    public static final int COURSE_DOWNLOAD_STATUS_PAUSED = 117;                       //课件下载暂停
    public static final int COURSE_DOWNLOAD_STATUS_PENDING = 118;                    //课件下载已等待

    public static final int COURSE_DOWNLOAD_STATUS_SUCCESSFUL = 119;                  //课件下载成功
    public static final int COURSE_DOWNLOAD_STATUS_STATUS_FAILED = 120;                 //课件下载失败

    public static final int USER_INFO_UPDATA = 121;                       //用户信息更新

    public static final int LAST_EXAM_SUBMIT = 122;                       //上次考试继续提交
    public static final int UPDATA_QUESTIONNAIRE = 123;                         //更新-评价问卷

    public static final int QUESTIONNAIRE_MUST = 124;                         //评估必做
    public static final int VIDEO_IMG_SUCCESS = 125;                       //视频图片

    public static final int STOP_INTENTSERVICE = 126;
    public static final int TEST_IMMEDIATELY = 127;

    public static final int COURSE_DOWNLOAD_LOADING_TAB = 128;
    public static final int COURSE_DOWNLOAD_SUCCESSFUL_TAB = 129;                  //课件下载成功

    public static final int DELETE_COURSEWARE_SUCCESSFUL = 130;                   //删除课程
    public static final int CLEAR_IMAG_EDISK_CACHE_SUCCESS = 131;
    public static final int CLEAR_IMAGE_MEMORY_CACHE_SUCCESS = 132;
    public static final int CLEAR_IMAGE_ALL_CACHE_SUCCESS = 133;

    public static final int VIEW_PRACTICE_ANSWER_LAST = 134;                //查看上次练习答案
    public static final int EXAN_ANSWER_LAST_BTN = 135;                 //上一题点击事件

    public static final int EXAN_ANSWER_NO_LAST_BTN = 136;                 //上一题点击事件

    public static final int UPDATA_EXAMGENERAL = 137;
    public static final int UPDATA_EXAMMOCK = 138;
    public static final int UPDATA_EXAMPRACTICE = 139;

    public static final int EXAM_TITLE_IMG_SUCCESSFUL = 140;

    public static final int VIEW_PRACTICE_ANSWER_ALL = 141;
    public static final int SCANNED_FILE = 142;

    public static final int ADD_HITS = 143;
    public static final int UPDATA_ENJOY_PROGRESS = 144;                 //评价列表刷新

    public static final int COURSE_DOWNLOAD_START = 145;                 //课程下载
    public static final int WX_RESP = 146;                               // 微信回调消息

    public static final int UPDATA_COURSEWARE_PROGRESS = 147;
    public static final int EXAM_SUCCESS = 148;                         //考试结束关闭页面
    /**
     * 150 follows 148 directly; no name here is given 149.
     */
    public static final int DOWNLOAD_ERROR = 150;                         //下载出错
}
