/*
 * Background service that receives one advertisement as JSON and downloads its file into a png
 * slot from FileUtils. It then notifies an optional listener with the file and the parsed
 * advertisement.
 */
package com.almevik.pads.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.almevik.pads.model.Pads;

import java.io.File;

public class DownloadImageService extends IntentService {
    private static final String TAG = "DownloadService";

    public DownloadImageService() {
        super("Download service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("DownloadImageService"," onHandeIntent");
        // The extra must hold a single Pads object, not a list.
        String json = intent.getStringExtra(Const.ARRAY_PADS);
        Gson gson = new Gson();
        Pads pads = gson.fromJson(json, Pads.class);
        // The file is named video_pads_<id>.png under the app folder, and an existing file is
        // reused.
        File imageFile = FileUtils.createPadsFile(pads.getId(),"png");
        DownloadFile.downloadPadsFile(pads, imageFile);
        // The listener is read from this service instance and runs on the IntentService worker
        // thread.
        if (mOnDownLoadImageFinish != null) mOnDownLoadImageFinish.onDownLoadImageFinish(imageFile, pads);
        Log.d("DownLoadImageFinish","finish");

    }

    public interface OnDownLoadImageFinish {
        void onDownLoadImageFinish(File imageCover, Pads pads);
    }

    public OnDownLoadImageFinish mOnDownLoadImageFinish;

    public void setOnDownLoadImageFinish(OnDownLoadImageFinish onDownLoadImageFinish) {
        mOnDownLoadImageFinish = onDownLoadImageFinish;
    }
}
