/*
 * Mutable result holder for one API call: status code, payload, message and a retry flag.
 */
package com.letv.recorder.request;

/**
 * 接口返回：HTTP状态码、数据、错误信息，以及是否需要重试
 */
public class ApiResponse {
	private int code;
	private Object data;
	private String message;
	/**
	 * Starts false; markRetry sets it and no method here clears it.
	 */
	private boolean retry = false;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void markRetry() {
		this.retry = true;
	}

	public boolean needRetry() {
		return retry;
	}
}
