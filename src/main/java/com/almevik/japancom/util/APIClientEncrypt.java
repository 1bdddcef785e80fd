package com.almevik.japancom.util;

import android.content.Context;

import com.almevik.pads.utils.APIClient;
import com.squareup.okhttp.Callback;

import java.util.SortedMap;

/**
 * Posts the app's own requests (the gift code) to the server that the pads library's APIClient
 * talks to, at the same configured address.
 */
public class APIClientEncrypt {
    private static APIClientEncrypt instance;

    public static synchronized APIClientEncrypt getInstance() {
        if (instance == null)
            instance = new APIClientEncrypt();
        return instance;
    }

    public void execPostRegister(Context context, String api, SortedMap<String, String> params, Callback callback) {
        APIClient.getInstance().execPost(api, params, callback);
    }
}
