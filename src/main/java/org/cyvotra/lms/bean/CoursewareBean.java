/*
 * Holds a numeric code, a message string and one CoursewareInfoBean payload.
 */
package org.cyvotra.lms.bean;

public class CoursewareBean {
    public int code;
    public String message;
    public CoursewareInfoBean data;
}
