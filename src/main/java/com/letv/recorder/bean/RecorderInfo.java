/*
 * Public-field holder for one live event, with its camera positions in livesInfos.
 */
package com.letv.recorder.bean;

import java.util.ArrayList;

/**
 * 直播活动信息；startTime和endTime以秒为单位
 */
public class RecorderInfo {
	public String activityId;
	public String liveNum;
	public String activityName;
	public String playerPageUrl;
	public String description;
	public String coverImgUrl;
	public long startTime;
	public long endTime;
	/**
	 * 1为开启录制
	 */
	public int needRecord;
	/**
	 * 0未开始，1进行中，其它为已结束
	 */
	public int activityState;
	/**
	 * Starts as an empty list, so callers can iterate it before anything is added.
	 */
	public ArrayList<LivesInfo> livesInfos = new ArrayList<LivesInfo>();
}
