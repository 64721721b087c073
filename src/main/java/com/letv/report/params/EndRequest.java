/*
 * End-of-stream report request that adds no fields and returns the map it is given unchanged.
 */
package com.letv.report.params;

import com.letv.statistics.ReportConfig;
import com.letv.statistics.StatisticsRequest;

import java.util.Map;

/**
 * 推流正常结束上报，只有公共字段
 */
public final class EndRequest extends StatisticsRequest {

    public EndRequest(ReportConfig config) {
        super(config);
    }

    @Override
    protected final Map<String, String> buildParams(Map<String, String> map) {
        return map;
    }
}
