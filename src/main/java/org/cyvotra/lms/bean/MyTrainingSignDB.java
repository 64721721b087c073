/*
 * Carries only a result code and message, with no data payload.
 */
package org.cyvotra.lms.bean;

public class MyTrainingSignDB {
	public int code;
	public String message;
}
