/*
 * Shows an animated GIF ad from local storage in a full-screen dialog. newInstance serialises the
 * Pads to JSON in the fragment arguments. initView binds the views, parses the JSON back and calls
 * showPads, which scans the app-id folder on external storage for a non-mp4 file named
 * video_pads_<id>, shows it in the GifImageView and then fetches the close icon. Tapping the GIF
 * opens the ad link and tapping close dismisses the dialog; both notify OnClickGifPadsListener.
 */
package com.almevik.pads.view;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.almevik.pads.R;
import com.almevik.pads.base.BaseFragmentDialog;
import com.almevik.pads.model.Pads;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.ImageUtils;
import com.almevik.pads.utils.StringUtils;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class GifInterstitialPads extends BaseFragmentDialog implements View.OnClickListener {
    private String TAG = GifInterstitialPads.class.getSimpleName();
    public OnClickGifPadsListener mOnClickGifPadsListener;
    private Pads mPads;

    ImageView mClosePadsImage;
    GifImageView mGifImageView;
    private File mGifFile;

    /**
     * Create new instance of GifInterstitialPads
     * @param pads
     * @return
     */
    public static GifInterstitialPads newInstance(Pads pads) {
        // The Pads travel as a JSON string in the arguments bundle, which the fragment framework
        // keeps when it recreates the dialog.
        GifInterstitialPads gifInterstitialPads = new GifInterstitialPads();

        Bundle bundle = new Bundle();
        bundle.putString("pads", new Gson().toJson(pads));
        gifInterstitialPads.setArguments(bundle);
        return gifInterstitialPads;
    }

    @Override
    protected int getContentView() {
        return R.layout.gif_interstitial_pads;
    }

    @Override
    protected void initView(View v) {
        // find view
        findViewById(v);
        // get pads information
        String padsString = getArguments().getString("pads");
        // Parsed after findViewById, so both the views and mPads are ready when showPads uses
        // them.
        mPads = new Gson().fromJson(padsString, Pads.class);

        // display the downloaded pads image if it exists
        showPads();
    }

    /**
     * show pads
     */
    private void showPads() {
        String path = null;
        // in folder created when file downloaded
        File dir = new File(Environment.getExternalStorageDirectory(), AppInfo.getAppId());
        // Creates the folder if absent, so the scan finds an empty folder rather than a missing
        // one; if it still is not a directory the scan is skipped.
        dir.mkdirs();
        if (dir.isDirectory()) {
            //listFile content
            for (int i = 0; i < dir.listFiles().length; i++) {
                Log.d("GifInterstitialPads", dir.listFiles()[i].getName());
                path = dir.listFiles()[i].getAbsolutePath();

                String filePrefix = getFileNameWithoutExtension(dir.listFiles()[i]);
                // Matches the name without its extension, ignoring case: for id 42,
                // "video_pads_42.gif" matches. Files with the mp4 extension are skipped, and if
                // several other files match, the last one listed is shown.
                if (filePrefix.equalsIgnoreCase(String.format("video_pads_%s", mPads.getId()))) {
                    if (!getExtension(path).equalsIgnoreCase("mp4")) {
                        mGifImageView.setImageURI(Uri.fromFile(dir.listFiles()[i]));
                    }
                }
            }
        }

        // The close icon is loaded whether or not a GIF was found, with a black close drawable
        // passed as the fallback.
        ImageUtils.loadImage(getContext(), mPads.getCloseUrl(), mClosePadsImage, R.drawable.ic_close_black_48dp);
    }


    /**
     * Get the file name without extension
     * @param file
     * @return
     */
    private String getFileNameWithoutExtension(File file) {
        // "video_pads_42.gif" gives "video_pads_42"; a name whose only dot is at index 0, such as
        // ".nomedia", is returned whole.
        String fileName = file.getName();

        int pos = fileName.lastIndexOf(".");
        if (pos > 0) {
            fileName = fileName.substring(0, pos);
        }
        return fileName;
    }

    /**
     * Get file extension
     * @param fileName
     * @return
     */
    private static String getExtension(String fileName) {
        String extension = "";

        // The reverse side of getFileNameWithoutExtension: "clip.mp4" gives "mp4", and a name with
        // no dot past index 0 gives an empty string.
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        return extension;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View view) {
        int idClickedView = view.getId();
        // Both views share this listener, so the view id decides the action.
        if (idClickedView == R.id.gif_pads_close_button) {
            // Dismisses before notifying; the listener still receives mPads.
            dismiss();
            if (mOnClickGifPadsListener != null)
                mOnClickGifPadsListener.onClickCloseGifPads(mPads);
        } else if (idClickedView == R.id.gif_pads) {
            if (mPads != null) {
                viewUrl(mPads.getlink());
            }
            // The listener is notified even when mPads is null, and it then receives null.
            if (mOnClickGifPadsListener != null)
                mOnClickGifPadsListener.onClickGifPads(mPads);
        }
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();

        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Make the dialog fill the screen
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        // Call super onResume after sizing
        super.onResume();
    }

    public void setOnClickGifPadsListener(OnClickGifPadsListener onClickPadsListener) {
        mOnClickGifPadsListener = onClickPadsListener;
    }

    public void setGifFile(File file) {
        mGifFile = file;
    }


    /**
     * Call when create pads
     */
    private void findViewById(View v) {
        // Called from initView with the inflated root; the casts expect the layout's ids to refer
        // to a GifImageView and an ImageView.
        mGifImageView = (GifImageView) v.findViewById(R.id.gif_pads);
        mClosePadsImage = (ImageView) v.findViewById(R.id.gif_pads_close_button);

        // Set on click listener
        mClosePadsImage.setOnClickListener(this);
        mGifImageView.setOnClickListener(this);
    }

    /**
     * Open the link if it is not empty
     * @param link
     */
    private void viewUrl(String link) {
        // getContext() is null once the fragment is detached, so the link is opened only while it
        // is added.
        if (!isAdded()) return;
        if (!StringUtils.isEmpty(link)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            getContext().startActivity(i);
        }
    }

    /**
     * Callback interactive from user
     */
    public interface OnClickGifPadsListener {
        /**
         * Both methods receive the Pads parsed from the arguments.
         */
        void onClickGifPads(Pads padsResponse);

        void onClickCloseGifPads(Pads padsResponse);
    }
}
