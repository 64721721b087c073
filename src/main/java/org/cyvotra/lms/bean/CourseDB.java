/*
 * Describes one course record as the lms_course table sees it, as a set of column-name constants
 * paired with private fields and a getter and setter for each. The constants hold column names as
 * strings, while the fields hold the values of one row; the two line up by name except coverpath,
 * whose constant is COL_COVER_PATH with the value cover_path. The class is final and Serializable,
 * so an instance can be passed whole through Java serialization. No method checks or converts
 * anything: every setter stores its argument as given and every getter returns the stored value.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

/**
 * 实体db。
 */
public final class CourseDB implements Serializable {

    /**
     * Fixed serialization version; if it changes, instances serialized under the old value fail to
     * deserialize with an InvalidClassException, so keep it unless the stored form is meant to
     * break.
     */
    private static final long serialVersionUID = 695574513753210083L;
    /**
     * Name of the table whose columns the COL_ constants below name; the constants are only
     * strings and keep no link to the fields themselves.
     */
    public static final String TABLE_NAME = "lms_course";

    /** ID */
    public static final String COL_ID = "id";

    /** 用户ID */
    public static final String COL_USER_ID = "user_id";

    /** 学员登入帐号 */
    public static final String COL_USER_NAME = "username";

    /** 学员姓名 */
    public static final String COL_FIRST_NAME = "firstname";

    /** 部门ID */
    public static final String COL_DEPT_ID = "dept_id";

    /** 所属机构 */
    public static final String COL_ORG_ID = "org_id";

    /** 职务 */
    public static final String COL_POSITION_ID = "position_id";

    /** 启用状态 */
    public static final String COL_ACTIVE = "active";

    /** 课程代码 */
    public static final String COL_COURSE_CODE = "course_code";

    /** 代码 */
    public static final String COL_CODE = "code";

    /** 课程名称 */
    public static final String COL_TITLE = "title";

    /** 培训导师 */
    public static final String COL_TUTOR_NAME = "tutor_name";

    /**
     * Column name for the credit0 field, which the class keeps as its own int, separate from
     * credit; setting one never changes the other.
     */
    public static final String COL_CREDIT0 = "credit0";

    /** 学分 */
    public static final String COL_CREDIT = "credit";

    /** 学分学时 */
    public static final String COL_CREDIT_HOURS = "credit_hours";

    /** 通过条件 */
    public static final String COL_PASS_CONDITION = "pass_condition";

    /** 是否课程管理员 */
    public static final String COL_IS_COURSE_ADMIN = "is_course_admin";

    /** Creation_time . */
    public static final String COL_CREATION_TIME = "creation_time";

    /** 是否必修课程 */
    public static final String COL_IS_REQUIRED_COURSE = "is_required_course";

    /** 课程完成日期 */
    public static final String COL_COMPLETED_DATE = "completed_date";

    /** 是否通过考试 */
    public static final String COL_IS_PASS = "is_pass";

    /** 学习状态 */
    public static final String COL_LEARN_STATUS = "learn_status";

    /** 获得学分 */
    public static final String COL_GOT_CREDIT = "got_credit";

    /** 课程学习状态 */
    public static final String COL_LEARNING_STATUS = "learning_status";

    /** 学习进度 */
    public static final String COL_PROGRESS = "progress";

    /** 总学习时间 */
    public static final String COL_TOTAL_LEARNING_TIME = "total_learning_time";

    /** 最后学习时间 */
    public static final String COL_LAST_ACCESS_TIME = "last_access_time";

    /** 最后学习课件 */
    public static final String COL_LAST_ACCESS_CW = "last_access_cw";

    /** 考试成绩 */
    public static final String COL_EXAM_SCORE = "exam_score";

    /** 考试状态 */
    public static final String COL_EXAM_STATUS = "exam_status";

    /** 用户状态 */
    public static final String COL_USER_STATUS = "user_status";

    /** 所属班级ID */
    public static final String COL_CLASS_ID = "class_id";

    /** 尝试次数 */
    public static final String COL_ATTEMPT = "attempt";

    /** 归档时间 */
    public static final String COL_ARCHIVE_DATE = "archive_date";

    /**分类代码 */
    public static final String COL_CATEGORY_CODE = "category_code";

    /**类别 */
    public static final String COL_CATEGORY = "category";

    /**可见性*/
    public static final String COL_VISIBILITY = "visibility";

    /**课程课件数 */
    public static final String COL_CW_COUNT= "cw_count";

    /** 课程评分 */
    public static final String COL_RATE_SCORE = "rate_score";

    /** 课程评论 */
    public static final String COL_RATE_COMMENT = "rate_comment";

    /**是否完成课程*/
    public static final String COL_IS_COMPLETED= "is_completed";

    /** 开始日期 */
    public static final String COL_BEGIN_DATE = "begin_date";

    /** 结束日期 */
    public static final String COL_FINISH_DATE = "finish_date";

    /**是否在有效期内*/
    public static final String COL_IS_VALID_DATE= "is_valid_date";

    /** 课程分类路径 */
    public static final String COL_CATEGORY_PATH = "category_path";

    /** 分类名称*/
    public static final String COL_CATEGORY_NAME= "category_name";

    /** 封面图片*/
    public static final String COL_COVER_PATH= "cover_path";

    /** 课程描述*/
    public static final String COL_DESCRIPTION= "description";

    /** 描述1*/
    public static final String COL_DESCRIPTION1= "description1";

    /** 描述2*/
    public static final String COL_DESCRIPTION2= "description2";

    /** 描述3*/
    public static final String COL_DESCRIPTION3= "description3";

    /** 是否允许报名*/
    public static final String COL_IS_ENROLLMENT_ENABLED= "is_enrollment_enabled";

    /** 状态描述*/
    public static final String COL_STATUS_TXT= "status_txt";

    /** 课程用户数*/
    public static final String COL_CRS_USER_CNT= "crs_user_cnt";

    /** 评论评分 */
    public static final String COL_COMMENT_SCORE = "comment_score";

    /**
     * Row values, one per column constant above. The int fields start at 0 and the String fields
     * at null until a setter is called, so readers of a fresh instance must expect both.
     */
    private int id;
    private int user_id;
    private String username;
    private String firstname;
    /**
     * Department, organization and position ids are kept as strings, unlike id and user_id, which
     * are ints, so comparing them across these fields needs an explicit conversion.
     */
    private String dept_id;
    private String org_id;
    private String position_id;
    private String active;
    private String course_code;
    private String code;
    private String title;
    private String tutor_name;
    /**
     * The credit values are ints, while credit_hours and got_credit are strings; sums or
     * comparisons mixing them must parse the strings first.
     */
    private int credit0;
    private int credit;
    private String credit_hours;
    private String pass_condition;
    private String is_course_admin;
    private String creation_time;
    private String is_required_course;
    private String completed_date;
    /**
     * is_pass is an int flag, whereas is_course_admin and is_required_course hold their values as
     * strings, so each flag must be tested in its own type.
     */
    private int is_pass;
    private String learn_status;
    private String got_credit;
    private String learning_status;
    /**
     * progress and total_learning_time are ints with no range enforced here; any value a setter
     * receives is kept, negative ones included.
     */
    private int progress;
    private int total_learning_time;
    private String last_access_time;
    private String last_access_cw;
    private String exam_score;
    private String exam_status;
    private String user_status;
    private String class_id;
    private String attempt;
    private String archive_date;
    /**
     * Category code, category, visibility and courseware count are ints, while category_path and
     * category_name below are strings; nothing keeps these fields consistent with one another.
     */
    private int category_code;
    private int category;
    private int visibility;
    private int cw_count;
    private String rate_score;
    private String rate_comment;
    /**
     * is_completed and is_valid_date are int flags, while begin_date and finish_date are plain
     * strings; the class never derives the validity flag from the dates, so each must be set on
     * its own.
     */
    private int is_completed;
    private String begin_date;
    private String finish_date;
    private int is_valid_date;
    private String category_path;
    private String category_name;
    /**
     * The field name is coverpath, while its column constant COL_COVER_PATH holds cover_path, so
     * code pairing fields with columns by name has to handle this one by hand.
     */
    private String coverpath;
    private String description;
    private String description1;
    private String description2;
    private String description3;
    /**
     * Enrollment flag and course user count are ints; status_txt stays a free string with no tie
     * to any numeric status field.
     */
    private int is_enrollment_enabled;
    private String status_txt;
    private int crs_user_cnt;
    private String comment_score;

    /**
     * Sets is_pass to 0, which is also the default every int field gets, so a new instance starts
     * with all ints at 0 and all strings at null.
     */
    public CourseDB() {
        this.is_pass=0;
    }


    /**
     * The accessors that follow are plain: each getter returns its field as stored and each setter
     * overwrites it without checks, so null, empty or out-of-range values pass through unchanged.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * user_id is an int while username and firstname are strings; setting one never updates the
     * others.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    /**
     * getCredit and getCredit0 read two separate int fields; a caller after the value stored under
     * COL_CREDIT must use this one, not credit0.
     */
    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getCredit0() {
        return credit0;
    }

    public void setCredit0(int credit0) {
        this.credit0 = credit0;
    }

    public String getCredit_hours() {
        return credit_hours;
    }

    public void setCredit_hours(String credit_hours) {
        this.credit_hours = credit_hours;
    }

    public String getPass_condition() {
        return pass_condition;
    }

    public void setPass_condition(String pass_condition) {
        this.pass_condition = pass_condition;
    }

    public String getIs_course_admin() {
        return is_course_admin;
    }

    public void setIs_course_admin(String is_course_admin) {
        this.is_course_admin = is_course_admin;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getIs_required_course() {
        return is_required_course;
    }

    public void setIs_required_course(String is_required_course) {
        this.is_required_course = is_required_course;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }

    /**
     * Returns the int pass flag, which stays 0, as set in the constructor, until setIs_pass stores
     * another value.
     */
    public int getIs_pass() {
        return is_pass;
    }

    public void setIs_pass(int is_pass) {
        this.is_pass = is_pass;
    }

    public String getLearn_status() {
        return learn_status;
    }

    public void setLearn_status(String learn_status) {
        this.learn_status = learn_status;
    }

    public String getGot_credit() {
        return got_credit;
    }

    public void setGot_credit(String got_credit) {
        this.got_credit = got_credit;
    }

    public String getLearning_status() {
        return learning_status;
    }

    public void setLearning_status(String learning_status) {
        this.learning_status = learning_status;
    }

    /**
     * Returns progress exactly as last set; no bound such as 0 to 100 is applied, so display code
     * must clamp it itself if needed.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal_learning_time() {
        return total_learning_time;
    }

    public void setTotal_learning_time(int total_learning_time) {
        this.total_learning_time = total_learning_time;
    }

    public String getLast_access_time() {
        return last_access_time;
    }

    public void setLast_access_time(String last_access_time) {
        this.last_access_time = last_access_time;
    }

    public String getLast_access_cw() {
        return last_access_cw;
    }

    public void setLast_access_cw(String last_access_cw) {
        this.last_access_cw = last_access_cw;
    }

    public String getExam_score() {
        return exam_score;
    }

    public void setExam_score(String exam_score) {
        this.exam_score = exam_score;
    }

    public String getExam_status() {
        return exam_status;
    }

    public void setExam_status(String exam_status) {
        this.exam_status = exam_status;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    /**
     * Attempt count is held as a string, so counting or comparing attempts needs parsing, and a
     * null must be handled when the value was never set.
     */
    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getArchive_date() {
        return archive_date;
    }

    public void setArchive_date(String archive_date) {
        this.archive_date = archive_date;
    }

    public int getCategory_code() {
        return category_code;
    }

    public void setCategory_code(int category_code) {
        this.category_code = category_code;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getCw_count() {
        return cw_count;
    }

    public void setCw_count(int cw_count) {
        this.cw_count = cw_count;
    }

    public String getRate_score() {
        return rate_score;
    }

    public void setRate_score(String rate_score) {
        this.rate_score = rate_score;
    }

    public String getRate_comment() {
        return rate_comment;
    }

    public void setRate_comment(String rate_comment) {
        this.rate_comment = rate_comment;
    }

    /**
     * Returns the completion flag as an int; it is independent of completed_date, which may be
     * null even when this is nonzero.
     */
    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    /**
     * Validity flag as stored; it is not computed from begin_date or finish_date at read time.
     */
    public int getIs_valid_date() {
        return is_valid_date;
    }

    public void setIs_valid_date(int is_valid_date) {
        this.is_valid_date = is_valid_date;
    }

    public String getCategory_path() {
        return category_path;
    }

    public void setCategory_path(String category_path) {
        this.category_path = category_path;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Accessor pair for the cover image path, held in coverpath; the matching column constant is
     * COL_COVER_PATH.
     */
    public String getCoverpath() {
        return coverpath;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The three numbered description fields are independent strings, each set and read on its own,
     * apart from description.
     */
    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public int getIs_enrollment_enabled() {
        return is_enrollment_enabled;
    }

    public void setIs_enrollment_enabled(int is_enrollment_enabled) {
        this.is_enrollment_enabled = is_enrollment_enabled;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public int getCrs_user_cnt() {
        return crs_user_cnt;
    }

    public void setCrs_user_cnt(int crs_user_cnt) {
        this.crs_user_cnt = crs_user_cnt;
    }

    /**
     * Comment score is held as a string like rate_score, so numeric use of either needs parsing
     * and a null check.
     */
    public String getComment_score() {
        return comment_score;
    }

    public void setComment_score(String comment_score) {
        this.comment_score = comment_score;
    }
}
