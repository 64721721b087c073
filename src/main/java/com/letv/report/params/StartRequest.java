/*
 * Start report request: buildParams adds device and stream settings from the inherited
 * statisticsData to the given map and returns it.
 */
package com.letv.report.params;

import com.letv.statistics.ReportConfig;
import com.letv.statistics.StatisticsRequest;

import java.util.Map;

/**
 * 开始推流上报：设备和推流配置
 */
public final class StartRequest extends StatisticsRequest {

    public StartRequest(ReportConfig config) {
        super(config);
    }

    @Override
    protected final Map<String, String> buildParams(Map<String, String> map) {
        map.put("manufacture", statisticsData.getManufacture());// 设备厂商
        map.put("device", statisticsData.getDevice());// 设备型号
        map.put("cpu", statisticsData.getCpu());
        map.put("os", statisticsData.getOs());// 操作系统版本
        map.put("resolution", statisticsData.getResolution());// 视频分辨率
        // givenbps is the only number here and goes out as its decimal string.
        map.put("givenbps", String.valueOf(statisticsData.getGivenBps()));// 设置的码率
        // The error fields come from the same shared config the run report reads.
        map.put("errorcode", statisticsData.getErrorCode());
        map.put("errormessage", statisticsData.getErrorMessage());
        return map;
    }
}
