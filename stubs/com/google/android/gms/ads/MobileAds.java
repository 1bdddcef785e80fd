/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves; an ad service
 * is not rebuilt. Just the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in's ads need no account. */
    public static void initialize(Context context, String applicationCode) {
    }
}
