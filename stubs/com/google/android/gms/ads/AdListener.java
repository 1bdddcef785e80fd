/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called once an interstitial that was shown is closed. */
    public void onAdClosed() {
    }
}
