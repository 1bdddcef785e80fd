package com.almevik.pads.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.SortedMap;

/**
 * Posts form requests to the pads server. Its address is one setting, the system property
 * "pads.server", by default the stub server on this machine.
 */
public class APIClient {
    public static final String SERVER_PROPERTY = "pads.server";
    private static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static APIClient instance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized APIClient getInstance() {
        if (instance == null)
            instance = new APIClient();
        return instance;
    }

    /**
     * Posts the params, form-encoded in key order, to the server address plus api; the answer
     * comes to the callback on OkHttp's thread.
     */
    public void execPost(String api, SortedMap<String, String> params, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder()
                .url(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + api)
                .post(form.build())
                .build();
        mClient.newCall(request).enqueue(callback);
    }
}
