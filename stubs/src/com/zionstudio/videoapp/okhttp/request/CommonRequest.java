// Stand-in for the okhttp wrapper library's CommonRequest (com.zionstudio.videoapp.okhttp).
package com.zionstudio.videoapp.okhttp.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class CommonRequest {

    public static Request createGetRequest(String url, RequestParams params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            try {
                for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                    sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Request.Builder().url(sb.toString()).get().build();
    }

    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
