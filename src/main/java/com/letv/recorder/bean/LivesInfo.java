/*
 * Plain public fields with no checks; a new instance holds 0 and nulls.
 */
package com.letv.recorder.bean;

/**
 * 活动的一个机位：status为0时可以推流到pushUrl
 */
public class LivesInfo {
	public int machine;
	public String liveId;
	public int status;
	public String streamId;
	public String pushUrl;
}
