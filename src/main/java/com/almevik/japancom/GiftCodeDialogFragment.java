/*
 * Shows a gift code in a dialog. The arguments carry the server's answer as JSON text, which Gson
 * turns into a Jlpt whose message, code and point fill three text views. The link is kept by the
 * click listener and opened only when the button is tapped.
 */
package com.almevik.japancom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevik.japancom.model.Jlpt;
import com.google.gson.Gson;

/**
 * Shows the gift code that the server sent: its message, code and point, and a button that opens
 * its link. The decrypted answer comes in the arguments under "jlpt".
 */
public class GiftCodeDialogFragment extends DialogFragment {

    /**
     * Puts the answer in the fragment's arguments rather than a field, so it is still there when
     * the system re-creates the fragment.
     */
    public static GiftCodeDialogFragment newInstance(Bundle args) {
        GiftCodeDialogFragment fragment = new GiftCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_code, container, false);
        // The arguments must hold a "jlpt" string, as newInstance's caller supplies it.
        final Jlpt jlpt = new Gson().fromJson(getArguments().getString("jlpt"), Jlpt.class);
        ((TextView) view.findViewById(R.id.tv_gift_message)).setText(jlpt.getMessage());
        ((TextView) view.findViewById(R.id.tv_gift_code)).setText(jlpt.getCode());
        ((TextView) view.findViewById(R.id.tv_gift_point)).setText(jlpt.getPoint());
        view.findViewById(R.id.btn_gift_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed link lets the system pick an app that can show it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jlpt.getLink())));
            }
        });
        return view;
    }
}
