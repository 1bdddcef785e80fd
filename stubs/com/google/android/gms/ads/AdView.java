/*
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not served here): loading an
 * ad marks the banner loaded, shown as a plain labelled strip.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    private static final String LOADED_LABEL = "Ad";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText(LOADED_LABEL);
    }
}
