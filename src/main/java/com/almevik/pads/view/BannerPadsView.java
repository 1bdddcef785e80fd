/*
 * Shows a single banner ad inside a RelativeLayout. The view inflates its own layout, then
 * getRequestPads posts a request-ads call with the device id, app id and banner type. It parses
 * the JSON reply with Gson and, on success, stores it and fills the title, main image and close
 * icon on the UI thread. Tapping the image sends a click-ads report, opens the ad link in a
 * browser and notifies OnClickPadsListener; tapping the close icon hides the view. Both click
 * handlers share the stored PadsResponse and skip their response-based steps until a successful
 * load has set it.
 */
package com.almevik.pads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.almevik.pads.R;
import com.almevik.pads.model.Pads;
import com.almevik.pads.response.PadsResponse;
import com.almevik.pads.utils.APIClient;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.ImageUtils;
import com.almevik.pads.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class BannerPadsView extends RelativeLayout {

    /**
     * Value of the "type" parameter, sent as the string "1" in both the request-ads and click-ads
     * posts.
     */
    private static final int BANNER_PADS = 1;
    /**
     * Constructor context, kept to load images and to start the browser activity from viewUrl.
     */
    private Context mContext;
    private TextView mTextAdsTitle;
    private ImageView mImageAds;
    private ImageView mImageBtnClose;

    /**
     * Null until a successful response arrives; the click handlers check it, so taps before a load
     * only hide the view or report the click.
     */
    private PadsResponse mPadsResponse;
    private OnLoadBannerListener mOnLoadBannerListener;

    public void setOnClickPadsListener(OnClickPadsListener onClickPadsListenner) {
        mOnClickPadsListener = onClickPadsListenner;
    }

    private OnClickPadsListener mOnClickPadsListener;

    /**
     * Built from code, so the framework never calls onFinishInflate; it is called here to bind the
     * child views and listeners that initView just inflated.
     */
    public BannerPadsView(Context context) {
        super(context);
        initView(context);
        onFinishInflate();
    }


    /**
     * Used when inflated from XML; the framework calls onFinishInflate after inflation, and that
     * binds the children.
     */
    public BannerPadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerPadsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        onFinishInflate();
    }

    /**
     * Inflates the banner layout with this view as the parent, so its children become children of
     * this RelativeLayout and findViewById on this view can reach them.
     */
    private void initView(Context context) {
        //inflate layout banner pads
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // load layout view pads
        inflater.inflate(R.layout.view_banner_pads, this);

        // mContext for use when intent to view url
        mContext = context;
    }


    /**
     * Must run after initView, because the findViewById calls return null until the layout is
     * inflated.
     */
    @Override
    protected void onFinishInflate() {
        // find ui component by id
        mImageAds = (ImageView) findViewById(R.id.image_ads_main);
        mImageBtnClose = (ImageView) findViewById(R.id.image_ads_close);
        mTextAdsTitle = (TextView) findViewById(R.id.text_ads_title);

        // set listener for close btn
        mImageBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the view before notifying, so the listener sees it already gone; with no
                // loaded response the listener is not called at all.
                setVisibility(View.GONE);
                if (mOnClickPadsListener != null && mPadsResponse != null)
                    mOnClickPadsListener.onClickCloseBannerPads(mPadsResponse.getPads());
            }
        });

        // set listener to image ads
        mImageAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report goes out on every tap, even before a response has loaded; only
                // the link and the listener need the response.
                clickPads();
                if (mPadsResponse != null)
                    viewUrl(mPadsResponse.getPads().getlink());
                if (mOnClickPadsListener != null && mPadsResponse != null)
                    mOnClickPadsListener.onClickBannerPads(mPadsResponse.getPads());
            }
        });
    }

    // set listener notified when banner pads load succeeds or fails
    public void setOnLoadPadsListenner(OnLoadBannerListener onLoadPadsListenner) {
        mOnLoadBannerListener = onLoadPadsListenner;
    }

    /**
     * Request banner pads from the server
     *
     * @throws IOException
     */
    public void getRequestPads() throws IOException {

        // url parameter
        SortedMap<String, String> params = new TreeMap<String, String>();
        // A TreeMap keeps the parameters ordered by key (app_id, duid, type), whatever the put
        // order.
        params.put("duid", AppInfo.getDuid());
        params.put("app_id", AppInfo.getAppId());
        params.put("type", String.valueOf(BANNER_PADS));


        APIClient.getInstance().execPost("request-ads", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (mOnLoadBannerListener != null)
                    mOnLoadBannerListener.onLoadBannerFail();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept in a string that is both parsed
                // and passed to the listener.
                String body = response.body().string();
                PadsResponse padsResponse = new Gson().fromJson(body, PadsResponse.class);
                // an error response means no banner pads can be displayed
                if (padsResponse.hasError()) {
                    if (mOnLoadBannerListener != null)
                        mOnLoadBannerListener.onLoadBannerFail();
                    Log.d("BannerPadsView", "received error response from server:: body : " + body);
                } else {
                    // setupPads runs before the success listener, so the response is already
                    // stored when the listener runs, though the queued widget updates may still be
                    // pending.
                    setupPads(padsResponse);
                    if (mOnLoadBannerListener != null)
                        mOnLoadBannerListener.onLoadBannerPadsSuccess(body);
                }
            }
        });
    }

    /**
     * set up Pads
     * @param padsResponse
     */
    private void setupPads(final PadsResponse padsResponse) {
        // Stored at once on the calling thread so the click handlers can use it; only the widget
        // changes are posted.
        mPadsResponse = padsResponse;
        // post queues the runnable on the view's UI thread, which the widget calls below need
        // because the network callback may arrive on another thread.
        post(new Runnable() {
            @Override
            public void run() {
                mTextAdsTitle.setText(padsResponse.getPads().getTitle());
                if (StringUtils.isEmpty(padsResponse.getPads().getImageUrl())) {
                    Log.d("BannerPadsView", "image url is empty");
                } else {
                    // The extension picks the loader: "ad.gif" gives "gif" and goes through Glide
                    // as an animated GIF with a fallback drawable, while anything else, such as
                    // "ad.png", goes through ImageUtils.
                    String extension = getExtension(padsResponse.getPads().getImageUrl());
                    if (extension.equalsIgnoreCase("gif")) {
                        Glide.with(getContext())
                                .load(padsResponse.getPads().getImageUrl())
                                .asGif()
                                .error(R.drawable.pads_gift)
                                .into(mImageAds);
                    } else {
                        ImageUtils.loadImage(mContext, padsResponse.getPads().getImageUrl(), mImageAds);
                    }
                    // The close icon is loaded only when there is a main image URL; with an empty
                    // image URL only the title is set.
                    ImageUtils.loadImage(mContext, padsResponse.getPads().getCloseUrl(), mImageBtnClose, R.drawable.ic_close_white_48dp);
                }
            }
        });
    }

    /**
     * Send user Interaction Pads
     */
    private void clickPads() {
        // Sends the same three parameters as getRequestPads; the reply is only logged, so a failed
        // report leaves the UI unchanged.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("duid", AppInfo.getDuid());
        params.put("app_id", AppInfo.getAppId());
        params.put("type", String.valueOf(BANNER_PADS));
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
     * Get file ext
     * @param fileName
     * @return
     */
    private static String getExtension(String fileName) {
        // Takes the text after the last dot: "img/ad.gif" gives "gif". With no dot, or a dot only
        // at index 0 as in ".gif", it returns an empty string.
        String extension = "";

        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        return extension;
    }

    /**
     * View url link
     * @param link
     */
    private void viewUrl(String link) {
        // Empty links are skipped, so an ad without a link still reports the click and notifies
        // the listener without opening anything.
        if (!StringUtils.isEmpty(link)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            mContext.startActivity(i);
        }
    }

    /**
     * Banner pads interface
     */
    public interface OnLoadBannerListener {
        /**
         * Receives the raw JSON body, after setupPads has stored the response.
         */
        void onLoadBannerPadsSuccess(String body);

        /**
         * Called both when the request itself fails and when the server answers with an error
         * response.
         */
        void onLoadBannerFail();
    }

    /**
     * Click banner interface
     */
    public interface OnClickPadsListener {
        /**
         * Both methods receive the Pads of the loaded response and are not called before a
         * successful load.
         */
        void onClickBannerPads(Pads padsResponse);

        void onClickCloseBannerPads(Pads padsResponse);
    }
}
