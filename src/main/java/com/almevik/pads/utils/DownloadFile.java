package com.almevik.pads.utils;

import android.util.Log;

import com.almevik.pads.model.Pads;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a pad's files. Synchronous: the download services call it on their own thread.
 */
public class DownloadFile {
    private static final String TAG = "DownloadFile";
    private static final OkHttpClient client = new OkHttpClient();

    public interface OnDownLoadFinish {
        void onDownloadFinish(File file);
    }

    /**
     * Downloads the pad's video and image into the files that FileUtils.createPadsFile names.
     */
    public static void downloadPads(Pads pads) {
        if (!StringUtils.isEmpty(pads.getVideoUrl())) {
            downloadPadsFile(pads, FileUtils.createPadsFile(pads.getId(), "mp4"));
        }
        String imageUrl = pads.getImageUrl();
        if (!StringUtils.isEmpty(imageUrl)) {
            String extension = imageUrl.substring(imageUrl.lastIndexOf('.') + 1);
            downloadPadsFile(pads, FileUtils.createPadsFile(pads.getId(), extension));
        }
    }

    /**
     * Downloads the pad's video into an .mp4 file, and its image into any other file.
     */
    public static void downloadPadsFile(Pads pads, File file) {
        String url = file.getName().endsWith(".mp4") ? pads.getVideoUrl() : pads.getImageUrl();
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                Log.d(TAG, "download failed: " + response.code() + " " + url);
                response.body().close();
                return;
            }
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
                response.body().close();
            }
        } catch (IOException e) {
            Log.d(TAG, "download failed: " + url, e);
        }
    }
}
