/*
 * Run report request: buildParams adds its fields, read from the inherited statisticsData, to the
 * map it gets and returns that same map.
 */
package com.letv.report.params;

import com.letv.statistics.ReportConfig;
import com.letv.statistics.StatisticsRequest;

import java.util.Map;

/**
 * 推流运行上报：连接结果、推流服务器、网络和推流耗时
 */
public final class RunRequest extends StatisticsRequest {

    public RunRequest(ReportConfig config) {
        super(config);
    }

    @Override
    protected final Map<String, String> buildParams(Map<String, String> map) {
        // Numbers are sent as decimal strings, so 0 goes out as "0" rather than being left out.
        map.put("firstrun", String.valueOf(statisticsData.getFirstRun()));
        map.put("sip", statisticsData.getServerIp());// 推流ip
        map.put("nt", statisticsData.getNetworkType());
        map.put("errorcode", statisticsData.getErrorCode());// 错误码
        map.put("errormessage", statisticsData.getErrorMessage());// 错误信息
        map.put("tpushtime", String.valueOf(statisticsData.getPushTime())); // 推流耗时
        return map;
    }
}
