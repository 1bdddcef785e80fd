/*
 * Shared string keys: endpoint names passed to APIClient, request parameter names, and the intent
 * extra that carries advertisement JSON to the download services.
 */
package com.almevik.pads.utils;

public class Const {
    private static String TAG = "CONST";
    public static final String REQUEST_PADS_API = "request-ads";
    public static final String CLICK_PADS_API = "click-ads";

    public static final String DEVICE_KEY = "device";

    public static final String APPID_KEY = "app_id";

    public static final String VERSION_KEY = "version";
    public static final String OS_KEY = "os";
    public static final String DUID_KEY = "duid";
    public static final int REQUEST_PERMISSION = 0x65;

    public static final String ACTIVE_API = "active";
    /**
     * Extra key under which RequestPadsUtils stores, and the download services read, the
     * advertisement JSON.
     */
    public static final String ARRAY_PADS = "pads_key";

    public static final String TYPE_KEY = "type";

    public static final String GIF_IMAGE =  "gif";
}
