/*
 * Mutable holder of the fields sent in stream statistics reports, read and written through getters
 * and setters. resetStats zeroes the per-stream counters and timings but keeps identity, device,
 * network, error and setting fields, so a new stream reuses those until they are set again.
 */
package com.letv.statistics;

/**
 * 推流统计上报的数据：start、run、heartbeat、stop、end共用一份，每次上报只改自己的字段
 */
public final class ReportConfig {
	private String url;// 推流地址
	private String domain;// 域名
	private String appName;// 应用名
	private String streamName;// 流名称
	private String uuid;// 本次推流的uuid
	private long time;// 上报时间
	private String ver;// SDK版本
	private String state;// 业务类型
	private String packageName;// 包名
	private String status;// 上报类型: start, run, heartbeat, stop, end
	private int type;// 停止结果: 0正常停止, 1出错
	private String errorCode;// 错误码
	private String errorMessage;// 错误信息
	private String manufacture;// 设备厂商
	private String device;// 设备型号
	private String cpu;// cpu
	private String os;// 操作系统版本
	private String resolution;// 视频分辨率
	private String networkType;// 网络类型
	private String carrier;// 运营商
	private String serverIp;// 推流服务器ip
	private int firstRun;// SDK的推流库版本, 请求出错时为0
	private long pushTime;// 推流耗时
	private int givenBps;// 设置的码率
	private int frameCount;// 已经编码的帧数
	private int lossFrame;// 丢帧数
	private int frameInBuf;// 本地buff中总帧数
	private long bufSize;// 本地buff大小
	private long actualBufSize;// 操作系统缓存大小
	private long videoBytesInBuf;// 视频buff中byte大小
	private long audioBytesInBuf;// 音频buff中byte大小
	private long uploadBps;// 上传码率
	private long uploadRate;// 上传速度
	private long uploadBytes;// 上传字节数
	private long rtt;// 心跳的丢弃字节数(lossBytes)
	private int retransPacketCount;// 心跳的刹车率(brakeRate)
	private int filterName;// 所使用的滤镜
	private long timeSinceRun;// 距run上报的时间

	/**
	 * 新的一次推流开始时清零心跳统计
	 */
	public void resetStats() {
		// Clears frame, buffer and upload figures, rtt, retransPacketCount, timeSinceRun and
		// pushTime; type, firstRun, givenBps and filterName keep their values.
		frameCount = 0;
		lossFrame = 0;
		frameInBuf = 0;
		bufSize = 0;
		actualBufSize = 0;
		videoBytesInBuf = 0;
		audioBytesInBuf = 0;
		uploadBps = 0;
		uploadRate = 0;
		uploadBytes = 0;
		rtt = 0;
		retransPacketCount = 0;
		timeSinceRun = 0;
		pushTime = 0;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Stored as given; domain, appName and streamName are separate fields and are not derived
		// from it here.
		this.url = url;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		// Not touched by resetStats, so a new stream keeps the old uuid until this is called
		// again.
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		// Stored as given, with no unit conversion.
		this.time = time;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// Any string is accepted; nothing here limits it to the report types.
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Stored with no check; resetStats leaves it as it was.
		this.type = type;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		// Not cleared by resetStats, so an error set for one report stays in later reports until
		// overwritten.
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		// Kept across resetStats like errorCode.
		this.errorMessage = errorMessage;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getFirstRun() {
		return firstRun;
	}

	public void setFirstRun(int firstRun) {
		// Not touched by resetStats.
		this.firstRun = firstRun;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		// Zeroed by resetStats together with the heartbeat counters.
		this.pushTime = pushTime;
	}

	public int getGivenBps() {
		return givenBps;
	}

	public void setGivenBps(int givenBps) {
		// Kept across resetStats, so the next stream reports the same rate until it is set again.
		this.givenBps = givenBps;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frameCount) {
		// resetStats sets it back to 0.
		this.frameCount = frameCount;
	}

	public int getLossFrame() {
		return lossFrame;
	}

	public void setLossFrame(int lossFrame) {
		this.lossFrame = lossFrame;
	}

	public int getFrameInBuf() {
		return frameInBuf;
	}

	public void setFrameInBuf(int frameInBuf) {
		this.frameInBuf = frameInBuf;
	}

	public long getBufSize() {
		return bufSize;
	}

	public long getActualBufSize() {
		return actualBufSize;
	}

	public long getVideoBytesInBuf() {
		return videoBytesInBuf;
	}

	public void setVideoBytesInBuf(long videoBytesInBuf) {
		this.videoBytesInBuf = videoBytesInBuf;
	}

	public long getAudioBytesInBuf() {
		return audioBytesInBuf;
	}

	public void setAudioBytesInBuf(long audioBytesInBuf) {
		this.audioBytesInBuf = audioBytesInBuf;
	}

	public long getUploadBps() {
		return uploadBps;
	}

	public void setUploadBps(long uploadBps) {
		this.uploadBps = uploadBps;
	}

	public void setUploadRate(long uploadRate) {
		this.uploadRate = uploadRate;
	}

	public long getUploadBytes() {
		return uploadBytes;
	}

	public void setUploadBytes(long uploadBytes) {
		this.uploadBytes = uploadBytes;
	}

	public void setRtt(long rtt) {
		this.rtt = rtt;
	}

	public void setRetransPacketCount(int retransPacketCount) {
		this.retransPacketCount = retransPacketCount;
	}

	public int getFilterName() {
		return filterName;
	}

	public void setFilterName(int filterName) {
		// Stored as an int, not a name string, and kept across resetStats.
		this.filterName = filterName;
	}

	public void setTimeSinceRun(long timeSinceRun) {
		this.timeSinceRun = timeSinceRun;
	}
}
