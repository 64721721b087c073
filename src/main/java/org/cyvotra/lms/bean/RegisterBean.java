/*
 * Data holder whose DATA payload carries a single result string.
 */
package org.cyvotra.lms.bean;

public class RegisterBean {

    public int code;
    public String message;
    public DATA data;

    public class DATA {
        public String result;
    }
}
