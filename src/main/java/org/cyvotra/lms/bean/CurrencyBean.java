/*
 * Holds a response's numeric code and message, with no behavior.
 */
package org.cyvotra.lms.bean;

public class CurrencyBean {

    public int code;
    public String message;
}
