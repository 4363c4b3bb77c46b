// Stand-in for the okhttp wrapper library's RequestParams (com.zionstudio.videoapp.okhttp).
package com.zionstudio.videoapp.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    urlParams.put(e.getKey(), e.getValue());
                }
            }
        }
    }
}
