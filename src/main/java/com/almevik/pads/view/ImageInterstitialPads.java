/*
 * Shows an image ad as a full-screen dialog, with its data arriving by two separate paths.
 * getRequestPads posts a request-ads call with the interstitial type and, on success, keeps the
 * parsed response and passes the raw body to ImagePadsCallback. The image comes from a local file
 * path and a close-icon URL set through setUrlImage. initView binds the views and click handlers
 * and then draws that file, so setUrlImage has to be called before the view is created. Tapping
 * the image dismisses, reports a click-ads event, opens the ad link and notifies
 * OnClickImagePadsListener, and DownloadFile completion is forwarded to OnDownLoadImageFinish.
 */
package com.almevik.pads.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.almevik.pads.exception.EmptyException;
import com.almevik.pads.model.Pads;
import com.almevik.pads.response.PadsResponse;
import com.almevik.pads.utils.APIClient;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.DownloadFile;
import com.almevik.pads.utils.ImageUtils;
import com.almevik.pads.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class ImageInterstitialPads extends BaseFragmentDialog implements DownloadFile.OnDownLoadFinish {
    /**
     * Sent as "type" = "2" in both the request-ads and click-ads posts.
     */
    private static final int IMAGE_INTERSTITIAL = 2;
    private ImageView mPadsInterstitial;
    /**
     * Set only by a successful getRequestPads; the click handlers use it for the link and the
     * listeners and skip those steps while it is null.
     */
    private PadsResponse mPadsResponse;
    public String mPathFile;
    public OnDownLoadImageFinish mOnDownLoadImageFinish;
    private String mPathImage;
    private String mUrlClose;
    private ImageView mPadsInterstitialClose;
    private OnClickImagePadsListener mOnClickPadsListener;
    /**
     * Read in initView and used only by clickPads, whose device id is the platform ANDROID_ID
     * rather than the AppInfo.getDuid value that getRequestPads sends.
     */
    private String mAppId;
    private String mDuid;
    private ImagePadsCallback mImagePadsCallback;

    /**
     * Create new ImageInterstitialPads
     * @return
     */
    public static ImageInterstitialPads newInstance() {
        // Only the app id goes in the arguments; the ad data arrives later through getRequestPads
        // and setUrlImage.
        ImageInterstitialPads fragment = new ImageInterstitialPads();
        Bundle args = new Bundle();
        args.putString("app_id", AppInfo.getAppId());
        fragment.setArguments(args);
        return fragment;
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

    @Override
    protected int getContentView() {
        return R.layout.pads_interstitial_image;
    }

    @Override
    protected void initView(View v) {
        mPadsInterstitial = (ImageView) v.findViewById(R.id.main_pads_image);
        mPadsInterstitialClose = (ImageView) v.findViewById(R.id.btn_pads_close);

        // Set on click listener
        mPadsInterstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports the click, opens the link from the loaded response
                // and notifies the listener; the last two are skipped until a response has loaded.
                dismiss();
                clickPads();

                if (mPadsResponse != null)
                    viewUrl(mPadsResponse.getPads().getlink());

                if (mOnClickPadsListener != null && mPadsResponse != null)
                    mOnClickPadsListener.onClickImagePads(mPadsResponse.getPads());
            }
        });
        // Set on click listener
        mPadsInterstitialClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps once the fragment is detached, so dismiss is not called on a
                // fragment without an activity.
                if (!isAdded()) return;
                dismiss();
                if (mOnClickPadsListener != null && mPadsResponse != null)
                    mOnClickPadsListener.onClickCloseImagePads(mPadsResponse.getPads());
            }
        });

        mAppId = getArguments().getString("app_id");
        // clickPads sends nothing if this ANDROID_ID or the app id is empty.
        mDuid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Runs last, after the views are bound, and draws whatever image path and close URL
        // setUrlImage stored beforehand.
        setPads();
        Log.d("ImageInterstitialPads", "getRequestPads");
    }

    public void setOnClickImagePadsListener(OnClickImagePadsListener onClickPadsListener) {
        mOnClickPadsListener = onClickPadsListener;
    }

    // For use when callback
    public void setImagePadsCallback(ImagePadsCallback imagePadsCallback) {
        mImagePadsCallback = imagePadsCallback;
    }

    /**
     * Callback success download image
     * @param file
     */
    @Override
    public void onDownloadFinish(File file) {
        // Only relays the event; the downloaded File is not used here.
        if (mOnDownLoadImageFinish != null)
            mOnDownLoadImageFinish.onDownLoadFinish();
    }

    // set file path
    public void setPathFile(String mPathFile) {
        this.mPathFile = mPathFile;
    }

    /**
     * Request image pads from the server
     * @param context
     * @throws EmptyException
     */
    public void getRequestPads(Context context) throws EmptyException {
        // The TreeMap keeps the parameters sorted by key: app_id, duid, type.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("duid", AppInfo.getDuid());
        params.put("app_id", AppInfo.getAppId());
        params.put("type", String.valueOf(IMAGE_INTERSTITIAL));

        APIClient.getInstance().execPost("request-ads", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("ImageInterstitialPads", "onFailure");
                if (mImagePadsCallback != null)
                    mImagePadsCallback.onLoadImagePadsFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Read once into a string because the body can be consumed only once; the string
                // is logged, parsed and passed to the callback.
                String body = response.body().string();

                Log.d("ImageInterstitialPads", body);
                PadsResponse padsResponse = new Gson().fromJson(body, PadsResponse.class);

                // On an error response mPadsResponse keeps its previous value, so an earlier
                // successful response stays in use for clicks.
                if (padsResponse.hasError()) {
                    if (mImagePadsCallback != null)
                        mImagePadsCallback.onLoadImagePadsFailure();
                } else {
                    // Stored before notifying, so any click after the success callback finds the
                    // response.
                    mPadsResponse = padsResponse;
                    Log.d("ImageInterstitialPads", "onResponseSuccess");
                    if (mImagePadsCallback != null)
                        mImagePadsCallback.onLoadImagePadsSuccess(body);
                }
            }
        });
    }

    /**
     * set pads image
     */
    private void setPads() {
        // Returns when the fragment is not attached, since getActivity below would then be null.
        if (!isAdded()) return;
        // decodeFile returns null when mPathImage is null or not a decodable image, and
        // setImageBitmap(null) then leaves the view empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(mPathImage);
        mPadsInterstitial.setImageBitmap(myBitmap);

        // Loads the close icon from mUrlClose, with a black close drawable passed as the fallback.
        ImageUtils.loadImage(getActivity(), mUrlClose, mPadsInterstitialClose, R.drawable.ic_close_black_48dp);
    }

    /**
     * Send User Interaction
     */
    private void clickPads() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        // Returns before posting anything when either id is empty, so a missing ANDROID_ID means
        // no click is reported.
        if (StringUtils.isEmpty(mDuid) || StringUtils.isEmpty(mAppId)) return;
        params.put("duid", mDuid);
        params.put("app_id", mAppId);
        params.put("type", String.valueOf(IMAGE_INTERSTITIAL));

        APIClient.getInstance().execPost("click-ads", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("click-ads", "onLoadImagePadsFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.d("click-ads", "onResponse");
            }
        });
    }

    /**
     * view url
     * @param link
     */
    private void viewUrl(String link) {
        // getActivity() is null when the fragment is not added, so the intent is started only
        // while attached.
        if (!isAdded()) return;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        getActivity().startActivity(i);
    }

    public void setOnDownLoadImageFinish(OnDownLoadImageFinish onDownLoadImageFinish) {
        mOnDownLoadImageFinish = onDownLoadImageFinish;
    }

    /**
     * Set url image
     * @param urlClose close button image url
     * @param pathImage
     */
    public void setUrlImage(String urlClose, String pathImage) {
        // Only stores the values; setPads reads them from initView alone, so a later call leaves
        // the current view unchanged.
        mUrlClose = urlClose;
        this.mPathImage = pathImage;
    }



    /**
     * Callback user click pads
     */
    public interface OnClickImagePadsListener {
        void onClickImagePads(Pads padsResponse);

        void onClickCloseImagePads(Pads padsResponse);
    }

    /**
     * Callback loadImage pads success or failure
     */
    public interface ImagePadsCallback {
        /**
         * Receives the raw JSON body after mPadsResponse has been set.
         */
        void onLoadImagePadsSuccess(String body);

        /**
         * Called both for a failed request and for an error response.
         */
        void onLoadImagePadsFailure();
    }

    public interface OnDownLoadImageFinish {
        /**
         * Fired from onDownloadFinish when DownloadFile reports completion.
         */
        void onDownLoadFinish();
    }
}
