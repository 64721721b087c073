/*
 * Carries the state of one courseware item: text fields describing the item and the learner's
 * place in it, plus numeric fields that track a file download. Every field is public and also has
 * a getter and setter, so callers may change it either way, and no accessor checks or converts
 * anything. The class is Serializable with a fixed serialVersionUID, so a serialized copy stays
 * readable only while the field set stays compatible. Values that look numeric, such as progress
 * and position, are held as text.
 */
package org.cyvotra.lms.bean;

import java.io.Serializable;

public class CoursewareInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * course_code, item_id, attribute and filesize have no initializer, so they are null after the
     * no-argument constructor, unlike the fields that default to an empty string.
     */
    public  String course_code ;
    public  String item_id ;
    public  String  location2 ="";
    public  String  attribute ;
    /**
     * Text value distinct from the long fileSize field; getFilesize and getFileSize differ only by
     * letter case and return different fields.
     */
    public  String filesize ;
    public  String cw_type = "";

    public  String is_user_subscribe = "";
    public  String  attr3 = "";

    public  String  path= "";
    public  String   quiz_id = "";

    public  String is_quiz_passed = "";
    /**
     * progress, location and position default to the text "0", so a fresh object reads as zero
     * rather than empty; comparing them as numbers needs parsing first.
     */
    public  String  progress ="0";
    public  String  location ="0";
    public  String  position ="0";
    public  String  id="";
    public  String  title="";
    public  String  download_enabled ="";
    public  String is_collect = "";
 /**
  * Not taken by the full constructor and given no accessor, so it stays null unless assigned
  * directly through the public field.
  */
 public  String add_time;



    //课程图片
    public  String  courseimg ;
    public  String  fliepath ;

    //文件下载进度
    public float downloadProgress;

    //下载状态
    public int downloadstate;
    //课件视屏大小(针对视频课件)
    public long fileSize;
    //当前课件视屏的位置(针对视频课件)
    public long currentSize;
    //当前速度
    public long currentSpeed;

    /**
     * Defaults to 0 like downloadstate; downloadProgress, a float, has no accessor and is not set
     * by the full constructor, so it is reached only as a field.
     */
    public int downloadType;//下载的类别


    /**
     * Leaves every field at its declared default: the text defaults above, null for uninitialized
     * strings, and 0 for the numeric download fields.
     */
    public CoursewareInfoBean() {
    }

    /**
     * Copies each argument into its field and sets everything except add_time and
     * downloadProgress. The long currentSize comes before fileSize, so swapped arguments of the
     * same type compile silently: passing 1024L then 4096L yields currentSize 1024 and fileSize
     * 4096.
     */
    public CoursewareInfoBean(String course_code, String item_id, String location2, String attribute, String filesize, String cw_type, String is_user_subscribe, String attr3, String path, String quiz_id, String is_quiz_passed, String progress, String location, String position, String id, String title, String download_enabled, String is_collect, String courseimg, String fliepath, long currentSize, long fileSize, int downloadstate, long currentSpeed, int downloadType) {
        this.course_code = course_code;
        this.item_id = item_id;
        this.location2 = location2;
        this.attribute = attribute;
        this.filesize = filesize;
        this.cw_type = cw_type;
        this.is_user_subscribe = is_user_subscribe;
        this.attr3 = attr3;
        this.path = path;
        this.quiz_id = quiz_id;
        this.is_quiz_passed = is_quiz_passed;
        this.progress = progress;
        this.location = location;
        this.position = position;
        this.id = id;
        this.title = title;
        this.download_enabled = download_enabled;
        this.is_collect = is_collect;
        this.courseimg = courseimg;
        this.fliepath = fliepath;
        this.currentSize = currentSize;
        this.fileSize = fileSize;
        this.downloadstate = downloadstate;
        this.currentSpeed = currentSpeed;
        this.downloadType = downloadType;
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getLocation2() {
        return location2;
    }

    public void setLocation2(String location2) {
        this.location2 = location2;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Returns the text filesize field, not the long fileSize read by getFileSize.
     */
    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getCw_type() {
        return cw_type;
    }

    public void setCw_type(String cw_type) {
        this.cw_type = cw_type;
    }

    public String getIs_user_subscribe() {
        return is_user_subscribe;
    }

    public void setIs_user_subscribe(String is_user_subscribe) {
        this.is_user_subscribe = is_user_subscribe;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getIs_quiz_passed() {
        return is_quiz_passed;
    }

    public void setIs_quiz_passed(String is_quiz_passed) {
        this.is_quiz_passed = is_quiz_passed;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownload_enabled() {
        return download_enabled;
    }

    public void setDownload_enabled(String download_enabled) {
        this.download_enabled = download_enabled;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getCourseimg() {
        return courseimg;
    }

    public void setCourseimg(String courseimg) {
        this.courseimg = courseimg;
    }

    public String getFliepath() {
        return fliepath;
    }

    public void setFliepath(String fliepath) {
        this.fliepath = fliepath;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Returns the long fileSize, separate from the text value returned by getFilesize; setting one
     * never updates the other.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadstate() {
        return downloadstate;
    }

    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(long currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
