package com.almevik.japancom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the count of category visits, which HomeActivity's onResume reads to pick an ad.
 */
public class PrefUtils {
    private static final String PREF_NAME = "pads_count";
    private static final String KEY_COUNT = "count";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        return getPreferences(context).getInt(KEY_COUNT, 0);
    }

    public static void savePreferences(Context context, int count) {
        getPreferences(context).edit().putInt(KEY_COUNT, count).apply();
    }
}
