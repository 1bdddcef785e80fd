/*
 * Background service that takes the advertisement list serialized by RequestPadsUtils.activePads.
 * It hands each entry to DownloadFile.downloadPads, one after another, on the IntentService worker
 * thread.
 */
package com.almevik.pads.utils;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevik.pads.model.Pads;

import java.util.ArrayList;

public class DownloadPads extends IntentService {

    public DownloadPads() {
        super("DownloadPads");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String jsonPadses = intent.getStringExtra(Const.ARRAY_PADS);
        Gson gson = new Gson();
        // The TypeToken subclass keeps the ArrayList<Pads> element type so Gson can use it.
        ArrayList<Pads> padses = gson.fromJson(jsonPadses, new TypeToken<ArrayList<Pads>>() {
        }.getType());
        for (int i = 0; i < padses.size(); i++) {
            DownloadFile.downloadPads(padses.get(i));
        }
    }
}
