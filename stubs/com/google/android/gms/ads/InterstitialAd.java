/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). Loading
 * marks an ad loaded; show() displays nothing, leaves it not loaded, and reports onAdClosed to the
 * listener once the ad's time on screen has passed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    static final long SHOW_TIME_MS = 1000;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdClosed();
            }
        }, SHOW_TIME_MS);
    }
}
