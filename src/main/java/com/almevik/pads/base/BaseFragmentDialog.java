package com.almevik.pads.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pads dialogs' base: the view is inflated from getContentView() and handed to initView.
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    protected abstract int getContentView();

    protected abstract void initView(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        return view;
    }
}
