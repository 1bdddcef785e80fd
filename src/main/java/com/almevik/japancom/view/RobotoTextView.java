/*
 * Passes each of the three standard View constructors straight to TextView. Layouts inflate it
 * through the two-argument one, so it behaves as a plain TextView in every case.
 */
package com.almevik.japancom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the app's layouts and adapters use.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
