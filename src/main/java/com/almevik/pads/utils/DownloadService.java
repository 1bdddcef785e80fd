/*
 * Background service that receives an advertisement list as JSON. For each entry it downloads the
 * video into an mp4 file, but only where the file's length differs from the advertised video size.
 */
package com.almevik.pads.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevik.pads.model.Pads;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";
    public DownloadService() {
        super("Download service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String jsonPadses = intent.getStringExtra(Const.ARRAY_PADS);
        Gson gson = new Gson();
        ArrayList<Pads> padses = gson.fromJson(jsonPadses, new TypeToken<ArrayList<Pads>>() {
        }.getType());
        for (int i = 0; i < padses.size(); i++) {
            // createPadsFile creates an empty file when none exists, so a first run sees length 0
            // and downloads unless video_size is also 0.
            File file = FileUtils.createPadsFile(padses.get(i).getId(), "mp4");
            if (file.exists()) {
                long fileSize = file.length();
                // A size mismatch triggers a download: for example, a local length of 1048576
                // against a video_size of 2097152 downloads again, while equal sizes skip the
                // entry.
                if (fileSize !=padses.get(i).getVideoSize()) {
                    DownloadFile.downloadPadsFile(padses.get(i), file);
                    Log.d("DownloadServicefinish::",padses.get(i).getId());

                }
            }
        }
    }
}
