/*
 * Wraps a list of CoursewareInfoBean items with the response code and message.
 */
package org.cyvotra.lms.bean;

import java.util.List;

public class MyNewCourseCoursewareBean {
	public int code;
	public String message;
	public List<CoursewareInfoBean> data;
}
