/*
 * Holds the package name and the ANDROID_ID secure setting in static fields, which the first
 * getInstance call fills. The static getters return null until then, and FileUtils and
 * RequestPadsUtils read them.
 */
package com.almevik.pads.utils;

import android.app.Activity;
import android.provider.Settings;

public class AppInfo {

    private static String appId;
    private static String duid;
    private static AppInfo instance;

    private AppInfo(Activity activity) {
        appId = activity.getApplication().getPackageName();
        duid = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static AppInfo getInstance(Activity activity) {
        // Later calls ignore the activity they pass and return the first instance.
        if (instance == null)
            instance = new AppInfo(activity);
        return instance;
    }

    /**
     * The setters replace the shared static value for every reader, including the folder that
     * FileUtils builds.
     */
    public void setDuid(String duid) {
        AppInfo.duid = duid;
    }

    public void setAppId(String appId) {
        AppInfo.appId = appId;
    }

    public static String getDuid() {
        return duid;
    }

    public static String getAppId() {
        return appId;
    }


}
