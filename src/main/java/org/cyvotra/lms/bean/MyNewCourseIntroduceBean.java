/*
 * Wraps one MyNewCourseInfoBean as data. Unlike most responses here, code is a String, not an int.
 */
package org.cyvotra.lms.bean;

public class MyNewCourseIntroduceBean {
	public String code;
	public String message;
	public MyNewCourseInfoBean data;
}
