/*
 * OkHttp interceptor that rewrites each outgoing request to carry a fixed set of headers,
 * currently one Accept header with a versioned vendor media type, and then passes it down the
 * chain.
 */
package com.soltevan.android.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
            // header() replaces any value of that name that the caller already set, instead of
            // adding a second value.
            builder.header(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        return chain.proceed(request);
    }

    /**
     * The map is rebuilt on every request; LinkedHashMap keeps the headers in insertion order.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Accept", "application/vnd.yunshui.v" + "2.6" + "+json");
        return headers;
    }
}
