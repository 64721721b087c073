/*
 * Adds device, network, encoder buffer and upload measurements from the inherited statisticsData
 * to a quality report map, then returns the same map it was given.
 */
package com.letv.report.params;

import com.letv.statistics.ReportConfig;
import com.letv.statistics.StatisticsRequest;

import java.util.Map;

public final class QualityParams extends StatisticsRequest {
    public QualityParams(ReportConfig config) {
        super(config);
    }

    @Override
    protected final Map<String, String> buildParams(Map<String, String> map) {
        map.put("manufacture", statisticsData.getManufacture());// 设备厂商
        map.put("device", statisticsData.getDevice());// 设备型号
        // The key strings are the report's field names, so renaming one changes what the receiving
        // side sees. That includes the short nt and sip and the mixed-case lossFrame.
        map.put("nt", statisticsData.getNetworkType());
        map.put("sip", statisticsData.getServerIp());// 推流ip
        map.put("carrier", statisticsData.getCarrier());
        // Values from here on go through String.valueOf, so each entry is a string; for example, a
        // count of 250 becomes "250".
        map.put("givenbps", String.valueOf(statisticsData.getGivenBps())); // 策略调整的码率
        map.put("frame", String.valueOf(statisticsData.getFrameCount())); // 已经编码的帧数
        map.put("lossFrame", String.valueOf(statisticsData.getLossFrame())); // 丢帧数
        map.put("frameInBuf", String.valueOf(statisticsData.getFrameInBuf())); // 本地buff中总帧数
        map.put("bufsize", String.valueOf(statisticsData.getBufSize())); // 本地buff大小
        map.put("actualbufsize", String.valueOf(statisticsData.getActualBufSize())); // 操作系统缓存大小
        map.put("vByteInBuf", String.valueOf(statisticsData.getVideoBytesInBuf())); // 视频buff中byte大小
        map.put("aByteInBuf", String.valueOf(statisticsData.getAudioBytesInBuf())); // 音频buff中byte大小
        map.put("uploadbps", String.valueOf(statisticsData.getUploadBps())); // 上传码率
        map.put("uploadBytes", String.valueOf(statisticsData.getUploadBytes()));
        map.put("filterName", String.valueOf(statisticsData.getFilterName())); // 所使用的滤镜名称
        map.put("tpushtime", String.valueOf(statisticsData.getPushTime())); // 推流耗时
        return map;
    }
}
