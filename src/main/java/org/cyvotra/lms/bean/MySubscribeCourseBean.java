/*
 * Holds a subscribe reply with code, message and data all as plain strings, not nested objects.
 */
package org.cyvotra.lms.bean;

public class MySubscribeCourseBean {

    public String code;
    public String message;
    public String data;
}
