/*
 * Adds the error type, code and message from the inherited statisticsData to the report map it is
 * given, and returns that same map.
 */
package com.letv.report.params;

import com.letv.statistics.ReportConfig;
import com.letv.statistics.StatisticsRequest;

import java.util.Map;

public final class ErrorParams extends StatisticsRequest {

    public ErrorParams(ReportConfig config) {
        super(config);
    }

    @Override
    protected final Map<String, String> buildParams(Map<String, String> map) {
        map.put("type", String.valueOf(statisticsData.getType()));// 错误类型
        map.put("errorcode", statisticsData.getErrorCode());// 错误码
        map.put("errormessage", statisticsData.getErrorMessage());// 错误信息
        return map;
    }
}
