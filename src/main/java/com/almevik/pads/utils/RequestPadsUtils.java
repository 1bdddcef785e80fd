/*
 * Client for the advertisement backend. activePads posts the device and app ids to the activation
 * endpoint, starts DownloadPads with the returned list, and then notifies ICallback and
 * OnActivateAds. getRequestVideoPads asks for one advertisement of type 2 and reports it through
 * OnRequestFullScreenPadsListener. Both methods read their ids from AppInfo, so
 * AppInfo.getInstance must have run first, or the values are null. Each listener is checked for
 * null just before use, so any listener set before the reply arrives still hears the outcome.
 */
package com.almevik.pads.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.almevik.pads.model.Pads;
import com.almevik.pads.response.ActiveResponse;
import com.almevik.pads.response.PadsResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class RequestPadsUtils {

    /**
     * Sent as the type parameter, as the string "2", by getRequestVideoPads.
     */
    private static final int VIDEO_PADS = 2;
    private String mOs;
    private String mVersion;
    private String mDevice;
    private static String TAG = "RequestPadsUtils";
    private OnRequestFullScreenPadsListener mOnRequestFullScreenPadsListener;
    public ICallback mICallback;
    private Context mContext;
    /**
     * Holds the last DownloadPads intent that activePads started.
     */
    private Intent mServiceIntent;
    private OnActivateAds onActivateAds;

    public interface OnActivateAds{
        void onActivateAds(ArrayList<Pads> padsesArrayList);
    }

    public interface ICallback {
        void onActivePadsSuccess(String response);
        void onActivePadsFailure();
    }


    public interface OnRequestFullScreenPadsListener {
        void onRequestFullScreenSuccess(Pads pads);

        void onRequestFullScreenFail();
    }


    /**
     * The context is used to start DownloadPads, so it must stay valid until activation replies
     * arrive.
     */
    public RequestPadsUtils(Context context) {
        mContext = context;
    }

    private static final String VIDEO_DEMO_URL = "http://www.youtubemaza.com/files/data/366/Tom%20And%20Jerry%20055%20Casanova%20Cat%20(1951).mp4";

    public void getRequestVideoPads() {
        // A TreeMap hands the parameters to APIClient sorted by key: app_id, duid, type.
        SortedMap<String, String> params = new TreeMap<>();
        params.put(Const.DUID_KEY, AppInfo.getDuid());
        params.put(Const.APPID_KEY, AppInfo.getAppId());
        params.put(Const.TYPE_KEY, String.valueOf(VIDEO_PADS));
        APIClient.getInstance().execPost(Const.REQUEST_PADS_API, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (mOnRequestFullScreenPadsListener != null)
                    mOnRequestFullScreenPadsListener.onRequestFullScreenFail();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string for both
                // logging and parsing.
                String body = response.body().string();
                Log.d(TAG, body);
                Gson gson = new Gson();
                PadsResponse fullScreenPadsResponse = gson.fromJson(body, PadsResponse.class);
                // Any nonzero error_code goes to the fail callback. On success the data object is
                // passed on, and it is null when the reply has no data key.
                if (fullScreenPadsResponse.hasError()) {
                    if (mOnRequestFullScreenPadsListener != null)
                        mOnRequestFullScreenPadsListener.onRequestFullScreenFail();
                } else {
                    if (mOnRequestFullScreenPadsListener != null)
                        mOnRequestFullScreenPadsListener.onRequestFullScreenSuccess(fullScreenPadsResponse.getPads());
                }
            }
        });
    }

    public void setOs(String os) {
        mOs = os;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setDevice(String device) {
        mDevice = device;
    }

    public void activePads() {
        SortedMap<String, String> params = new TreeMap<>();
        params.put(Const.DUID_KEY, AppInfo.getDuid());
        params.put(Const.APPID_KEY, AppInfo.getAppId());
        APIClient.getInstance().execPost(Const.ACTIVE_API, params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (mICallback!=null){
                    mICallback.onActivePadsFailure();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                Log.d(TAG, body);
                Gson gson = new Gson();
                ActiveResponse activeResponse = gson.fromJson(body, ActiveResponse.class);
                if (!activeResponse.hasError()) {
                    // The list is serialized back to JSON because the intent extra carries it to
                    // DownloadPads as a string.
                    ArrayList<Pads> padsesArrayList = activeResponse.getActiveModel().getAdvertises();
                    mServiceIntent = new Intent(mContext, DownloadPads.class);
                    mServiceIntent.putExtra(Const.ARRAY_PADS, new Gson().toJson(padsesArrayList));
                    // The download service starts before the listeners are told, so downloads
                    // begin even when no listener is set.
                    mContext.startService(mServiceIntent);
                    if (mICallback!=null){
                        mICallback.onActivePadsSuccess(body);
                    }
                    if(onActivateAds!=null){
                        onActivateAds.onActivateAds(padsesArrayList);
                    }

                } else if (mICallback != null) {
                    mICallback.onActivePadsFailure();
                }
            }
        });
    }

    public void setONRequestFullScreenPadsListenner(OnRequestFullScreenPadsListener onRequestFullScreenPadsListenner) {
        mOnRequestFullScreenPadsListener = onRequestFullScreenPadsListenner;
    }

    public void setICallback(ICallback iCallback) {
        mICallback = iCallback;
    }

    public void setOnActivateAds(OnActivateAds onActivateAds) {
        this.onActivateAds = onActivateAds;
    }
}
