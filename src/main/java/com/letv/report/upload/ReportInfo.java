/*
 * Holds the values for one log upload. LogUploadTask reads each of them, sending all but logPath
 * as request fields and using logPath to locate the file. There is no validation, so the strings
 * stay null and time stays 0 until they are set.
 */
package com.letv.report.upload;

public final class ReportInfo {
    /**
     * Sent under the uuid key. The other fields go out under keys named like them, except
     * streamName, which is sent as streamname, and packageName, which is sent as package.
     */
    private String uuid;// 设备uuid
    private String url;// 接流地址
    private String domain;// 域名
    private String streamName;// 流名称
    private String manufacture;// 设备厂商
    private String device;// 设备型号
    private String cpu;// cpu
    private String os;// 操作系统版本
    private String packageName;// 包名
    private String state;// 状态码
    /**
     * Sent as its decimal string through String.valueOf, so an unset time goes out as "0".
     */
    private long time;// 错误开始时间
    private String ver;
    /**
     * LogUploadTask.getFiles opens this path to measure the file and wraps it for upload. A path
     * that cannot be opened is only logged, with a size of 0.
     */
    private String logPath;// 日志路径

    public final String getUuid() {
        return this.uuid;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setUuid(String string) {
        this.uuid = string;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String string) {
        this.url = string;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final void setDomain(String string) {
        this.domain = string;
    }

    public final String getStreamName() {
        return this.streamName;
    }

    public final void setStreamName(String string) {
        this.streamName = string;
    }

    public final String getManufacture() {
        return this.manufacture;
    }

    public final void setManufacture(String string) {
        this.manufacture = string;
    }

    public final String getDevice() {
        return this.device;
    }

    public final void setDevice(String string) {
        this.device = string;
    }

    public final String getCpu() {
        return this.cpu;
    }

    public final void setCpu(String string) {
        this.cpu = string;
    }

    public final String getOs() {
        return this.os;
    }

    public final void setOs(String string) {
        this.os = string;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String string) {
        this.packageName = string;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(String string) {
        this.state = string;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setVer(String string) {
        this.ver = string;
    }

    public final String getVer() {
        return this.ver;
    }

    public final void setLogPath(String string) {
        this.logPath = string;
    }

    public final String getLogPath() {
        return this.logPath;
    }
}
