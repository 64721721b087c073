/*
 * Builds the request URLs and shared parameters for the app's backend calls. Nearly every endpoint
 * method passes an action path such as App/Course/get_course_list and a version to buildUrl.
 * buildUrl puts both into a query string and prefixes the tenant base URL, which it reads from
 * LMSApplication on every call. Topic links are built from portalUrl instead, and a system
 * property can override it. buildCommonParams collects the stored session token, user name, user
 * id and an optional client id for callers to send with requests.
 */
package org.cyvotra.lms.api;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.PrefsHelper;

/**
 * Centralized API endpoint URLs and URL-building methods.
 */
public class ApiEndpoints {

    /**
     * Produces ?s=<s>&apiv=<aPIVersion>& and, when isFlag is true, puts the tenant base in front
     * of it. For example, s=App/Auth/logout with version 5.0 gives ?s=App/Auth/logout&apiv=5.0&,
     * which becomes <tenant>?s=App/Auth/logout&apiv=5.0& after the prefix. Both values are
     * inserted as given, without URL encoding. With isFlag false, only the bare query string is
     * returned.
     */
    public static String buildUrl(String s, String aPIVersion, boolean isFlag) {
        String url = "?" + "s=" + s + "&apiv=" + aPIVersion + "&";
        if (isFlag) {
            String tenantUrl = null;
            try {
                // Any exception from the tenant lookup is swallowed here, and tenantUrl keeps its
                // null value.
                tenantUrl = LMSApplication.getInstance().getTenantUrl();
            } catch (Exception e) {
                // tenant URL not available
            }
            // The tenant base is concatenated directly before the query with no separator, so the
            // stored base must already end where a query string can begin.
            url = String.format(tenantUrl + "%s", url);
        }
        // Every URL built here is logged at debug level under one fixed tag.
        LogUtils.debugWithTag("接口信息", "URL:" + url);
        return url;
    }

    /**
     * Build common HttpParams with auth credentials.
     * Use this from any component that needs to create API requests.
     */
    public static HttpParams buildCommonParams(Context this_context) {
        // A new HttpParams is created on each call, so a caller can add request-specific keys
        // without affecting other requests.
        HttpParams params = new HttpParams();
        // Missing preferences fall back to an empty token, an empty user name and user id 0, so
        // these three keys are always present in the result.
        params.put("token", CommonUtils.getStringPreference(this_context, "sessionId", ""));
        params.put("username", CommonUtils.getStringPreference(this_context, "username", ""));
        params.put("user_id", CommonUtils.getIntPreference(this_context, "userId", 0));
        // client_id is added only when a non-empty value is stored, so the result holds either
        // three or four common parameters.
        if(!TextUtils.isEmpty(PrefsHelper.getInstance(this_context).getString("client_id"))) {
            params.put("client_id", PrefsHelper.getInstance(this_context).getString("client_id"));
        }
        return params;
    }

    // ================================================================
    // URL methods
    // ================================================================

    public static String deviceRegisterUrl() {
        // Like every Auth endpoint here, this passes isFlag true, so the URL depends on the tenant
        // base being available when the method is called.
        return buildUrl("App/Auth/device_register", "5.0", true);
    }

    public static String logoutUrl() {
        return buildUrl("App/Auth/logout", "5.0", true);
    }

    public static String deviceSetOnlineUrl() {
        return buildUrl("App/Auth/device_set_online", "5.0", true);
    }

    public static String getTopicUrl(String host_url) {
        // The topic link ignores the tenant and is built from the portal: the trimmed host_url
        // follows /app.php/t/, so a host value of acme gives <portal>/app.php/t/acme. A null
        // host_url throws at trim().
        return (portalUrl() + "/app.php/t/" + host_url.trim());
    }

    /**
     * The portal that answers the tenant lookup. The system property lms.portal points it at another
     * host (the start runner and the tests use a local one).
     */
    public static String portalUrl() {
        // The property is read on each call, so setting lms.portal at runtime takes effect on the
        // next URL built.
        return System.getProperty("lms.portal", "http://app.learning-portal.example");
    }

    public static String authUrl() {
        return buildUrl("App/Auth/auth", "5.0", true);
    }

    public static String getAppSettingsUrl() {
        return buildUrl("App/Auth/get_app_settings", "5.0", true);
    }

    public static String userRegisterUrl() {
        return buildUrl("App/Auth/user_register", "5.0", true);
    }

    public static String forgotPasswordUrl() {
        return buildUrl("App/Auth/forgot_password", "5.0", true);
    }

    public static String changePasswordUrl() {
        return buildUrl("App/UserCenter/change_password", "5.0", true);
    }

    public static String getTopicLinkUrl(String host_url) {
        // Builds exactly the same string as getTopicUrl for the same input.
        return (portalUrl() + "/app.php/t/" + host_url.trim());
    }

    public static String homepageCourseListUrl() {
        // Course catalogue endpoints, like most of this class, request API version 5.0.
        return buildUrl("App/Course/get_homepage_course_list", "5.0", true);
    }

    public static String topCourseCategoriesUrl() {
        return buildUrl("App/Course/get_top_course_categories", "5.0", true);
    }

    // ================================================================
    // 我的课程相关
    // ================================================================
    public static String myCourseCategoryListUrl() {
        // Course actions belong to the App/Course module. The module is only part of the s query
        // value, not a separate path segment.
        return buildUrl("App/Course/get_my_course_category_list", "5.0", true);
    }

    public static String myCourseListUrl() {
        return buildUrl("App/Course/get_my_course_list", "5.0", true);
    }

    //订阅/报读课程
    public static String subscribeCourseUrl() {
        return buildUrl("App/Course/subscribe_course", "5.0", true);
    }

    //退订/退订课程
    public static String unsubscribeCourseUrl() {
        return buildUrl("App/Course/unsbuscribe_course", "5.0", true);
    }

    //课程申请结业
    public static String courseApplyGraduationUrl() {
        return buildUrl("App/Course/course_apply_graduation", "5.0", true);
    }

    //获取乐视视频的下载地址
    public static String cwDownloadUrlLetvUrl() {
        return buildUrl("App/Course/get_cw_download_url_letv", "5.0", true);
    }

    //获取用户
    public static String userUrl() {
        // Profile reads and updates, including the avatar, use App/UserCenter actions.
        return buildUrl("App/UserCenter/get_user", "5.0", true);
    }

    //修改用户信息
    public static String changeProfileUrl() {
        return buildUrl("App/UserCenter/change_profile", "5.0", true);
    }

    //修改头像
    public static String changeAvatarUrl() {
        return buildUrl("App/UserCenter/change_avatar", "5.0", true);
    }

    public static String courseInformationUrl() {
        // The course detail and courseware actions that follow are also App/Course actions.
        return buildUrl("App/Course/get_course_information", "5.0", true);
    }

    //课件列表
    public static String coursewareListUrl() {
        return buildUrl("App/Course/get_courseware_list", "5.0", true);
    }

    //课件详细
    public static String coursewareInfoUrl() {
        return buildUrl("App/Course/get_courseware_info", "5.0", true);
    }

    //我的收藏
    public static String myFavoritesUrl() {
        // User-centre actions such as favourites go through App/UserCenter and share the same
        // tenant base as the course calls.
        return buildUrl("App/UserCenter/get_my_favorites", "5.0", true);
    }

    // ================================================================
    // 课程答疑
    // ================================================================

    // 获取课程答案列表
    public static String askAnswerListUrl() {
        // Course question-and-answer actions: listing, posting, uploading files and replying are
        // each a separate action name.
        return buildUrl("App/Course/get_course_ask_answer_list", "5.0", true);
    }

    // 获取课程问题列表
    public static String askQuestionListUrl() {
        return buildUrl("App/Course/get_course_ask_question_list", "5.0", true);
    }

    // 发布一个问题
    public static String postAskQuestionUrl() {
        return buildUrl("App/Course/post_course_ask_question", "5.0", true);
    }

    //课程答疑文件提交
    public static String postAskQuestionFilesUrl() {
        return buildUrl("App/Course/post_course_ask_question_files", "5.0", true);
    }

    //答疑回复
    public static String askAnswerReplyUrl() {
        return buildUrl("App/Course/course_ask_answer_reply", "5.0", true);
    }

    // 课程评论列表
    public static String courseCommentListUrl() {
        // Course comments are listed and saved through App/Course, apart from the community
        // comment actions further down.
        return buildUrl("App/Course/get_course_comment_list", "5.0", true);
    }

    // 保存课程评论
    public static String saveCourseCommentUrl() {
        return buildUrl("App/Course/save_course_comment", "5.0", true);
    }


// ================================================================
// 我的学习
// ================================================================

    // 获取我的学习路径
    public static String myLearningPathUrl() {
        // Learning paths use the App/Learning module, while the two tracking-save actions below go
        // through App/Course.
        return buildUrl("App/Learning/get_my_learning_path", "5.0", true);
    }

    // 保存学习追踪数据
    public static String saveLearningTrackingDataUrl() {
        return buildUrl("App/Course/save_learning_tracking_data", "5.0", true);
    }

    // 保存课件学习位置
    public static String saveCoursewareLearningLocationUrl() {
        return buildUrl("App/Course/save_courseware_learning_location", "5.0", true);
    }

    // 获取学习路径
    public static String learningPathUrl() {
        return buildUrl("App/Learning/get_learning_path", "5.0", true);
    }

// ================================================================
// 兑换
// ================================================================

    // 积分商品列表
    public static String goodsListUrl() {
        // Credit shop listing and exchange use the App/Credit module.
        return buildUrl("App/Credit/goods_list", "5.0", true);
    }

    // 积分商品兑换
    public static String goodsExchangeUrl() {
        return buildUrl("App/Credit/goods_exchange", "5.0", true);
    }

// ================================================================
// 学员调查
// ================================================================

    // 我的调查列表
    public static String mySurveyListUrl() {
        // Survey actions share the App/Survey module; fetching a paper and saving it differ only
        // in the action name.
        return buildUrl("App/Survey/get_my_survey_list", "5.0", true);
    }

    // 获取调查试卷
    public static String surveyPaperUrl() {
        return buildUrl("App/Survey/get_survey_paper", "5.0", true);
    }

    // 保存调查试卷
    public static String saveSurveyPaperUrl() {
        return buildUrl("App/Survey/save_survey_paper", "5.0", true);
    }

// ================================================================
// 我的培训
// ================================================================

    //我的培训目录
    public static String myTrainingCatalogUrl() {
        // All the training actions that follow sit under App/Training.
        return buildUrl("App/Training/get_my_training_catalog", "5.0", true);
    }

    //我的培训项目列表
    public static String myTrainingListUrl() {
        return buildUrl("App/Training/get_my_training_list", "5.0", true);
    }

    // 报读培训项目
    public static String enrollTrainingUrl() {
        return buildUrl("App/Training/enroll_training", "5.0", true);
    }

    // 获取培训的公告列表
    public static String trainingAnnoListUrl() {
        return buildUrl("App/Training/get_training_anno_list", "5.0", true);
    }

    // 获取培训的课程计划列表
    public static String trainingCoursePlanUrl() {
        return buildUrl("App/Training/get_training_course_plan", "5.0", true);
    }

    // 获取培训的导师列表
    public static String trainingTutorsUrl() {
        return buildUrl("App/Training/get_training_tutors", "5.0", true);
    }

    public static String emptyEndpointUrl() {
        // Passes an empty action, giving the tenant base followed by ?s=&apiv=5.0& with no action
        // name filled in.
        return buildUrl("", "5.0", true);
    }


    // 获取培训的考试列表
    public static String trainingExamListUrl() {
        return buildUrl("App/Training/get_training_exam_list", "5.0", true);
    }

    // 获取培训详细
    public static String trainingUrl() {
        return buildUrl("App/Training/get_training", "5.0", true);
    }

    // 获取考试详细
    public static String examInfoUrl() {
        // Exam detail, paper and save actions use the App/Exam module.
        return buildUrl("App/Exam/get_exam_info", "5.0", true);
    }

    // 检查考试权限
    public static String checkExamPermissionUrl() {
        // This is the only endpoint in the class that requests API version 1.0; all the others
        // send 5.0.
        return buildUrl("App/Exam/check_exam_permission", "1.0", true);
    }

    // 获取考试内容
    public static String examPaperUrl() {
        return buildUrl("App/Exam/get_exam_paper", "5.0", true);
    }

    // 保存考试内容
    public static String saveExamPaperUrl() {
        return buildUrl("App/Exam/save_exam_paper", "5.0", true);
    }

    public static String trainingSurveyListUrl() {
        return buildUrl("App/Training/get_training_survey_list", "5.0", true);
    }

// ================================================================
// 课程库、系统
// ================================================================

    // 课程分类
    public static String courseCategoriesUrl() {
        return buildUrl("App/Course/get_course_categories", "5.0", true);
    }

    public static String checkUpdateUrl() {
        // Update checks go through App/System and still need the tenant base, because isFlag is
        // true.
        return buildUrl("App/System/check_update", "5.0", true);
    }
    // ================================================================
    // 收藏
    // ================================================================

    //添加到我的收藏
    public static String addToFavoriteUrl() {
        // The favourites and wrong-question actions below all go through App/UserCenter.
        return buildUrl("App/UserCenter/add_to_my_favorite", "5.0", true);
    }

    //移除我的收藏
    public static String removeFavoriteUrl() {
        return buildUrl("App/UserCenter/remove_my_favorite", "5.0", true);
    }

    //添加到错题本
    public static String addToErrorQuestionsUrl() {
        return buildUrl("App/UserCenter/add_to_my_error_questions", "5.0", true);
    }

    //移除错题
    public static String removeErrorQuestionUrl() {
        return buildUrl("App/UserCenter/remove_my_error_question", "5.0", true);
    }

    //我的考试列表
    public static String myExamListUrl() {
        return buildUrl("App/Exam/get_my_exam_list", "5.0", true);
    }

    // 获取考试结果列表
    public static String examResultListUrl() {
        return buildUrl("App/Exam/get_exam_result_list", "5.0", true);
    }


    // 获取考试轨迹记录
    public static String examTrackListUrl() {
        // Exam history, paper preview and question-pool actions also use the App/Exam module.
        return buildUrl("App/Exam/get_exam_track_list", "5.0", true);
    }

    // 预览考试试卷
    public static String viewExamPaperUrl() {
        return buildUrl("App/Exam/view_exam_paper", "5.0", true);
    }


    // 获取题库列表
    public static String questionPoolListUrl() {
        return buildUrl("App/Exam/get_question_pool_list", "5.0", true);
    }

    // 获取练习题
    public static String exerciseQuestionsUrl() {
        return buildUrl("App/Exam/get_exercise_questions", "5.0", true);
    }

    // 获取知识点列表
    public static String questionKpListUrl() {
        return buildUrl("App/Exam/get_question_kp_list", "5.0", true);
    }

    // 课程库列表
    public static String courseListUrl() {
        // The course library list uses App/Course, the same module as the user's own course list.
        return buildUrl("App/Course/get_course_list", "5.0", true);
    }

    public static String cmsListUrl() {
        // Content and bulletin listings use App/Info.
        return buildUrl("App/Info/cms_list", "5.0", true);
    }

    // 获取cms内容详情
    public static String cmsInfoUrl() {
        return buildUrl("App/Info/get_cms_info", "5.0", true);
    }

    // 公告列表
    public static String bulletinListUrl() {
        return buildUrl("App/Info/bulletin_list", "5.0", true);
    }

    //我的消息
    public static String myNotificationsUrl() {
        return buildUrl("App/UserCenter/get_my_notifications", "5.0", true);
    }

    // 获取错题库分类
    public static String myErrorQuestionCategoriesUrl() {
        return buildUrl("App/UserCenter/get_my_error_question_categories", "5.0", true);
    }

    // 获取错题库
    public static String myErrorQuestionsUrl() {
        return buildUrl("App/UserCenter/get_my_error_questions", "5.0", true);
    }

    // 获取试题详情
    public static String questionInfoUrl() {
        return buildUrl("App/Exam/get_question_info", "5.0", true);
    }

    // 获取排行榜信息
    public static String rankingListUrl() {
        // The ranking list is fetched through App/UserCenter rather than a module of its own.
        return buildUrl("App/UserCenter/get_ranking_list", "5.0", true);
    }

    // 发布话题文件
    public static String postFilesUrl() {
        // Community actions, from file posting to likes and hit counts, use App/Community.
        return buildUrl("App/Community/post_files", "5.0", true);
    }

    // 获取学习圈列表
    public static String learningCircleListUrl() {
        return buildUrl("App/Community/get_learning_circle_list", "5.0", true);
    }

    // 获取评论列表
    public static String commentListUrl() {
        // These community comment actions are separate from the course comment actions above,
        // which use App/Course.
        return buildUrl("App/Community/get_comment_list", "5.0", true);
    }

    // 发布评论
    public static String saveCommunityCommentUrl() {
        return buildUrl("App/Community/save_community_comment", "5.0", true);
    }

    //点赞
    public static String addToLikeUrl() {
        return buildUrl("App/Community/add_to_like", "5.0", true);
    }

    //浏览次数
    public static String addHitsUrl() {
        return buildUrl("App/Community/add_hits", "5.0", true);
    }

    // 创建直播
    public static String liveCreateUrl() {
        // Live-streaming actions use App/Live, with create, list, into, exit and ending as
        // separate action names on that module.
        return buildUrl("App/Live/live_create", "5.0", true);
    }

    // 直播列表数据
    public static String liveListUrl() {
        return buildUrl("App/Live/get_live_list", "5.0", true);
    }

    // 直播结束
    public static String liveEndingUrl() {
        return buildUrl("App/Live/live_ending", "5.0", true);
    }

    // 直播退出
    public static String liveExitUrl() {
        return buildUrl("App/Live/live_exit", "5.0", true);
    }

    // 直播进入
    public static String liveIntoUrl() {
        return buildUrl("App/Live/live_into", "5.0", true);
    }


}
