/*
 * Plays a video ad in a full-screen dialog fragment from a local file, and reports loading,
 * clicks, skips and playback end to optional listeners. newInstance stores a Pads as JSON in the
 * arguments. initView reads it back, wires the video view's prepared, completion and touch
 * listeners, and then calls showVideoPads, which sets the video URI only when the file size
 * matches. Preparing starts playback and reveals the skip text four seconds later. getRequestPads
 * is independent of display: it posts an ad request and checks for a matching cached file.
 */
package com.almevik.pads.view;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.almevik.pads.R;
import com.almevik.pads.base.BaseFragmentDialog;
import com.almevik.pads.model.Pads;
import com.almevik.pads.response.PadsResponse;
import com.almevik.pads.utils.APIClient;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.FileUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class VideoInterstitialPads extends BaseFragmentDialog implements
        MediaPlayer.OnCompletionListener {
    private final String TAG = getClass().getSimpleName();
    private static final String PATH_FILE = "pads/";
    /**
     * Sent as the "type" parameter in both the request-ads and click-ads posts.
     */
    private static final int FULL_SCREEN_PADS = 2;

    private VideoPadsCallback mVideoPadsCallback;
    private OnVideoCompletion mOnVideoCompletion;
    private OnClickVideoPadsListener mOnClickVideoPadsListener;
    private VideoView mVideoView;
    private TextView mTextSkip;
    private Pads mPads;

    private MediaController mMediaController;

    /**
     * The Pads travels through Gson as a JSON string under the key "pads", which must match the
     * key initView reads.
     */
    public static VideoInterstitialPads newInstance(Pads pads) {

        Bundle args = new Bundle();
        args.putString("pads", new Gson().toJson(pads));
        VideoInterstitialPads fragment = new VideoInterstitialPads();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.pads_interstitial_video;
    }

    @Override
    protected void initView(View rootView) {
        mVideoView = (VideoView) rootView.findViewById(R.id.video_view);
        mMediaController = new MediaController(getActivity());
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setOnCompletionListener(this);

        String json = getArguments().getString("pads");
        this.mPads = new Gson().fromJson(json, Pads.class);
        // Registered before showVideoPads sets the URI, so playback starts only after preparation.
        // The skip text appears 4000 ms after preparation, whatever the video's length.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                Log.d(TAG, String.valueOf(mVideoView.getDuration()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextSkip.setVisibility(View.VISIBLE);
                    }
                }, 4000);
            }
        });
        // Found after the prepared listener is set, but before showVideoPads can trigger
        // preparation, so mTextSkip is set by the time the delayed runnable uses it.
        mTextSkip = (TextView) rootView.findViewById(R.id.skip_video);
        mTextSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check keeps a late tap from dismissing a detached fragment. The skip
                // listener is told after the dismiss.
                if (isAdded()) {
                    VideoInterstitialPads.this.dismiss();
                    if (mOnClickVideoPadsListener != null)
                        mOnClickVideoPadsListener.onClickVideoPadsSkip(mPads);
                }

            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits, so ACTION_UP compares correctly during
                // multi-touch.
                int action = MotionEventCompat.getActionMasked(event);
                if(action==MotionEvent.ACTION_UP)
                {
                    // On each release the click is reported to the server, the ad link is opened,
                    // and then the listener is notified, in that order.
                    clickPads();
                    viewUrl(mPads.getlink());
                    if (mOnClickVideoPadsListener != null)
                        mOnClickVideoPadsListener.onClickVideoPads(mPads);
                }
                // Returning true consumes every touch, so the video view's own touch handling
                // never runs.
                return true;
            }
        });
        showVideoPads(mPads);
    }

    @Override
    public void onResume() {
        // The window is resized to fill the screen on every resume, before super.onResume.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    public void getRequestPads() {
        // TreeMap keeps the keys in sorted order: app_id, duid, type.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("duid", AppInfo.getDuid());
        params.put("app_id", AppInfo.getAppId());
        params.put("type", String.valueOf(FULL_SCREEN_PADS));
        APIClient.getInstance().execPost("request-ads", params, new Callback() {

            // OkHttp calls these methods on its background thread, so the callback listeners are
            // invoked off the main thread.
            @Override
            public void onFailure(Request request, IOException e) {
                if (mVideoPadsCallback != null)
                    mVideoPadsCallback.onLoadVideoPadsFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is held in jsonResult for logging and
                // parsing.
                final String jsonResult = response.body().string();
                Log.d(TAG, jsonResult);

                PadsResponse result =
                        new Gson().fromJson(jsonResult, PadsResponse.class);
                if (result.hasError()) {
                    if (mVideoPadsCallback != null)
                        mVideoPadsCallback.onLoadVideoPadsFailure();
                } else {
                    final File file =
                            FileUtils.createPadsFile(result.getPads().getId(), "mp4");
                    // Success needs an exact length match. For example, a videoSize of 1048576
                    // with a file of 524288 bytes reports failure, and so does a file that does
                    // not exist.
                    if (file.exists() && file.length() == result.getPads().getVideoSize()) {
                        if (mVideoPadsCallback != null)
                            mVideoPadsCallback.onLoadVideoPadsSuccess(result.getPads());
                    } else if (mVideoPadsCallback != null)
                        mVideoPadsCallback.onLoadVideoPadsFailure();
                }
            }
        });
    }

    public Pads getPadsShowed() {
        return mPads;
    }

    public void setVideoPadsCallback(VideoPadsCallback callback) {
        mVideoPadsCallback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("VideoInterstitialPads", "onCompletetion");
        if (mOnVideoCompletion != null)
            mOnVideoCompletion.onVideoCompletion();
    }

    public void setOnVideoCompletion(OnVideoCompletion onVideoCompletion) {
        mOnVideoCompletion = onVideoCompletion;
    }

    public void setOnClickListener(OnClickVideoPadsListener listener) {
        mOnClickVideoPadsListener = listener;
    }

    /**
     * Sends the same parameters as getRequestPads. The outcome is only logged.
     */
    private void clickPads() {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("duid", AppInfo.getDuid());
        params.put("app_id", AppInfo.getAppId());
        params.put("type", String.valueOf(FULL_SCREEN_PADS));
        APIClient.getInstance().execPost("click-ads", params, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // Both outcomes are only logged, so a failed click report has no effect on the
                // dialog or the listeners.
                Log.d("click-ads", "onLoadImagePadsFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.d("click-ads", "onResponse");
            }
        });
    }

    /**
     * The path is external storage / app id / video_pads_<id>.mp4, so id 17 gives
     * video_pads_17.mp4. The work is posted to the UI thread because it configures the VideoView.
     */
    private void showVideoPads(final Pads pads) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final File file =
                            new File(Environment
                                    .getExternalStorageDirectory(), AppInfo.getAppId());
                    final File videoFile = new File(file, String.format("video_pads_%s.mp4", pads.getId()));
                    // A missing file has length 0, so with a nonzero videoSize it takes this
                    // branch. No URI is set, so the video never prepares and the skip text never
                    // appears.
                    if (videoFile.length() != pads.getVideoSize()) {
                        Log.d("VideoInterstitialPads", "not finished yet");
                    } else {
                        Uri uri = Uri.parse(videoFile.getAbsolutePath());
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.setVideoURI(uri);
                    }
                }
            });
        }
    }

    private void viewUrl(String url) {
        // Skipped when detached, because getActivity would then return null.
        if (isAdded()) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            getActivity().startActivity(i);
        }
    }

    /**
     * Receives the result of getRequestPads. Success carries the Pads from the server response.
     */
    public interface VideoPadsCallback {
        void onLoadVideoPadsFailure();

        void onLoadVideoPadsSuccess(Pads pads);
    }

    /**
     * Called when playback reaches the end. The dialog stays open, and any closing is left to the
     * listener.
     */
    public interface OnVideoCompletion {
        void onVideoCompletion();
    }

    /**
     * onClickVideoPads fires on each release over the video. onClickVideoPadsSkip fires after the
     * skip text dismisses the dialog.
     */
    public interface OnClickVideoPadsListener {
        void onClickVideoPads(Pads video);

        void onClickVideoPadsSkip(Pads video);
    }
}
