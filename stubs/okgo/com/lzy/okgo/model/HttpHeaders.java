/* Stand-in for OkGo (com.lzy.okgo): request headers and the User-Agent; written for this project from its callers. */
package com.lzy.okgo.model;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private static String userAgent;

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    /** The agent every request sends unless it sets its own. */
    public static String getUserAgent() {
        if (userAgent == null) {
            String agent = System.getProperty("http.agent");
            if (agent == null || agent.isEmpty()) {
                // OkGo's own builds its agent from the system's browser user-agent template and
                // locale; this stub takes http.agent or a Dalvik-style string.
                agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
            }
            userAgent = agent;
        }
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
