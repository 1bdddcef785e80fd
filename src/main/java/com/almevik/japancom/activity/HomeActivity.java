/*
 * Runs the home screen of a phrase app, which lists categories from a local database. The search
 * box, typed or spoken, opens CategoryActivity with the matching phrases. It also wires Facebook
 * sharing, a banner ad, an AdMob interstitial and full-screen video/gif Pads, and fetches a gift
 * code three seconds after start. In onCreate, findViewById must run before updateLanguageText,
 * which needs gridView, and homeAdapter must exist before its callback is set. onResume picks
 * which ad to show from the stored count and requestPadsFail, a flag set by the RequestPadsUtils
 * callbacks.
 */
package com.almevik.japancom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.almevik.japancom.GiftCodeDialogFragment;
import com.almevik.japancom.R;
import com.almevik.japancom.adapter.HomeAdapter;
import com.almevik.japancom.database.CategoryDBHelper;
import com.almevik.japancom.database.DatabaseOpenHelper;
import com.almevik.japancom.database.PhraseDBHelper;
import com.almevik.japancom.model.Category;
import com.almevik.japancom.model.PhraseEntity;
import com.almevik.japancom.sharepreferance.LanguageSharepreferance;
import com.almevik.japancom.util.APIClientEncrypt;
import com.almevik.japancom.util.EncryptUtil;
import com.almevik.japancom.util.PrefUtils;
import com.almevik.pads.model.Pads;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.Const;
import com.almevik.pads.utils.RequestPadsUtils;
import com.almevik.pads.utils.StringUtils;
import com.almevik.pads.view.GifInterstitialPads;
import com.almevik.pads.view.VideoInterstitialPads;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that RequestPadsUtils, the two Pads dialog fragments and
 * HomeAdapter can call back into this activity for ad results, pad clicks and share buttons.
 */
public class HomeActivity extends AppCompatActivity implements RequestPadsUtils.OnRequestFullScreenPadsListener,
        VideoInterstitialPads.OnClickVideoPadsListener, GifInterstitialPads.OnClickGifPadsListener,
        HomeAdapter.OnClickShareButtonListener, RequestPadsUtils.OnActivateAds {

    /**
     * Replaced with a newly opened helper every time a category is chosen, because each helper is
     * opened for that category's language.
     */
    private PhraseDBHelper dbhelper;
    private ListView gridView;
    private HomeAdapter homeAdapter;
    private List<Category> categoryList;
    /**
     * Drives hideToolbar: while false, the next call shows the toolbar; while true, the next call
     * slides it away; each call flips it.
     */
    private boolean toolbarShown = false;
    private LanguageSharepreferance languageSharepreferance;
    /**
     * Current language code, set at start from preferences and changed by updateText and
     * updateLanguageText; searches use it for both the query and the extra.
     */
    private String mLanguage;
    private HomeAdapter.OnListenerClick mCallback;
    private Toolbar mToolbar;
    private EditText mEdtSearch;
    private ImageView imgClear;
    private ImageView imgVoice;
    private Animation mSlideUpAnimation;
    private Animation mSlideDownAnimation;
    private AppBarLayout appBarLayout;
    /**
     * Holds the most recently fetched phrases, from a category or a search, and is handed to
     * CategoryActivity as a Serializable extra.
     */
    private List<PhraseEntity> phraseEntityList;
    private EditText mEditText;
    /**
     * Opened once in onCreate with the start-up language and used for every search afterwards.
     */
    private PhraseDBHelper phraseDBHelper;
    /**
     * Request code that sends the speech recognizer's answer to the matching case in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    RequestPadsUtils mRequestPadsUtils;

    VideoInterstitialPads videoInterstitialPads;
    GifInterstitialPads mGifInterstitialPads;
    InterstitialAd mInterstitialAd;
    /**
     * Stays false until onRequestFullScreenFail sets it and is cleared by
     * onRequestFullScreenSuccess; onResume reads it to pick an ad path.
     */
    private boolean requestPadsFail;
    CallbackManager mCallbackManager;
    ShareDialog mShareDialog;
    public static final String PERMISSION_ACTION = "publish_actions";
    private static final String TAG = "HomeActivity";

    /**
     * Null until onActivateAds delivers a list; only the first entry's link is used by
     * onClickShareOurApp.
     */
    private ArrayList<Pads> padses;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.getInstance(this);
        setContentView(R.layout.activity_home);

        // The Facebook SDK is initialised before the CallbackManager and ShareDialog below are
        // created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Failures while creating the database are only logged, and start-up carries on.
        try {
            DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(HomeActivity.this);
            mDatabaseOpenHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        phraseEntityList = new ArrayList<>();
        languageSharepreferance = new LanguageSharepreferance(this);
        mLanguage = languageSharepreferance.getLanguage();

        // Views must be bound here, since updateLanguageText attaches the adapter to gridView.
        findViewById();

        phraseDBHelper = new PhraseDBHelper(this, mLanguage);
        phraseDBHelper.open();

        // Builds homeAdapter; it must come before the callback assignment below, or homeAdapter
        // would still be null.
        updateLanguageText(this, mLanguage);
        mCallback = new HomeAdapter.OnListenerClick() {
            @Override
            public void updateText(String language) {

                mLanguage = language;
                // Only the codes "vi", "en" and "cn" change the hint; any other code keeps the
                // previous hint but still refreshes the list.
                if ("vi".equals(language)) {
                    mEdtSearch.setHint(R.string.search_hint_vi);
                } else if ("en".equals(language)) {
                    mEdtSearch.setHint(R.string.search_hint_en);
                } else if ("cn".equals(language)) {
                    mEdtSearch.setHint(R.string.search_hint_cn);
                }
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void startActivityPhrase(int id, String language) {
                dbhelper = new PhraseDBHelper(getApplicationContext(), language);
                dbhelper.open();
                // The category's phrases are read in the language the adapter passed, not
                // necessarily mLanguage.
                phraseEntityList = dbhelper.fetchAllPhraseByCategoryId(id);
                dbhelper.close();
                Intent i = new Intent(getApplicationContext(), CategoryActivity.class);
                i.putExtra("language", language);
                // The list travels as a Serializable extra, so its runtime type must be
                // serializable for the Intent to carry it.
                i.putExtra("list", (Serializable) phraseEntityList);
                startActivity(i);
            }

            @Override
            public void hideToolbar() {
                // With toolbarShown false the toolbar is made visible and slides down, and the
                // flag becomes true; the next call slides it up, and the slide-up listener hides
                // it when the animation ends.
                Log.d(TAG, "" + toolbarShown);
                if (toolbarShown) {
                    mToolbar.startAnimation(mSlideUpAnimation);
                } else {
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.startAnimation(mSlideDownAnimation);
                }
                toolbarShown = !toolbarShown;
            }
        };
        homeAdapter.callback = mCallback;

        // Created before requestPermission, which may call activePads on it straight away.
        mRequestPadsUtils = new RequestPadsUtils(this);
        mRequestPadsUtils.setONRequestFullScreenPadsListenner(this);
        mRequestPadsUtils.setOnActivateAds(this);
        loadAnimation();
        requestPermission();
        // Must exist before shareOnFacebook registers with it and before onActivityResult forwards
        // results to it.
        mCallbackManager = CallbackManager.Factory.create();
        initAds();
        requestAds();
        // Creates mInterstitialAd; requestNewInterstitial on the next line needs it to exist
        // first.
        loadInterstitialAds();
        requestNewInterstitial();
        // After 3000 ms, getGiftCode runs on the main thread's Handler with this activity as the
        // context.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        getGiftCode(HomeActivity.this);
                    }
                }, 3000);
    }

    /**
     * Activates pads only once all three permissions are granted. Otherwise, on API 23 or later,
     * it asks for all three with Const.REQUEST_PERMISSION in either branch, and
     * onRequestPermissionsResult finishes the job. Below API 23, permissions are granted at install,
     * so pads are activated directly.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mRequestPadsUtils.activePads();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, Const.REQUEST_PERMISSION);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, Const.REQUEST_PERMISSION);
            }
        } else {
            mRequestPadsUtils.activePads();
        }
    }

    private void findViewById() {
        gridView = (ListView) findViewById(R.id.grid_home);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEdtSearch = (EditText) findViewById(R.id.search_view);
        imgClear = (ImageView) findViewById(R.id.image_clear);
        imgVoice = (ImageView) findViewById(R.id.image_voice);
        // Start state: the box is empty, so the voice button shows and the clear button is hidden.
        imgClear.setVisibility(View.GONE);
        imgVoice.setVisibility(View.VISIBLE);
        Log.e("language", languageSharepreferance.getLanguage());
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearch.setText("");
            }
        });
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the two icons: any text shows clear and hides voice, and clearing the text
                // brings voice back.
                if (s.length() != 0) {
                    imgClear.setVisibility(View.VISIBLE);
                    imgVoice.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.GONE);
                    imgVoice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //Enter search
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; for any other action, false
                // lets the default handling run.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchData(mEdtSearch.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void getSearchData(String label) {

        // Searches with the language current at the time of the search.
        phraseEntityList = phraseDBHelper.getPhrasesBySearch(label, mLanguage);
        // Only a null result shows the toast; any non-null list, even an empty one, opens
        // CategoryActivity.
        if (phraseEntityList == null) {
            Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(getApplicationContext(), CategoryActivity.class);
            i.putExtra("language", mLanguage);
            i.putExtra("list", (Serializable) phraseEntityList);
            startActivity(i);

        }
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for recognition in the device's default locale, whatever language the app is set
        // to.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speak_now));
        try {
            // If no app can handle speech recognition, the exception is swallowed and the tap does
            // nothing.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (!mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            switch (requestCode) {
                case REQ_CODE_SPEECH_INPUT: {
                    if (resultCode == RESULT_OK && null != data) {
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // The first recognition result becomes the search text, and the search
                        // runs at once, just as an IME search action would.
                        mEdtSearch.setText(result.get(0));
                        getSearchData(mEdtSearch.getText().toString());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Each call reloads every category and builds a new HomeAdapter with the given language; the
     * share listener is attached here, while the click callback is set by onCreate.
     */
    public void updateLanguageText(Activity activity, String lang) {

        final CategoryDBHelper dbhelper = new CategoryDBHelper(activity);
        dbhelper.open();
        mLanguage = lang;
        List<Category> categoryList = dbhelper.fetchAllCategories();
        dbhelper.close();

        homeAdapter = new HomeAdapter(this, 1, categoryList, mLanguage);
        homeAdapter.setOnClickShareListener(this);
        gridView.setAdapter(homeAdapter);
    }

    private void hideKeybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
    }

    private void showKeybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Slide-up hides the toolbar only when its animation ends, so the motion stays visible.
     * Slide-down makes the toolbar visible as it starts, so it can animate in.
     */
    private void loadAnimation() {
        mSlideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mSlideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        mSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mToolbar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSlideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mToolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Worked example while pads have not failed: count 3 or 6 requests a video pad, count 2 or
        // 4 shows the interstitial, and count 0 or 1 shows nothing. After a pad failure, multiples
        // of 3 get nothing, so count 6 shows nothing while 2, 4 and 8 show the interstitial.
        int count = PrefUtils.getCount(this);
        Log.d(TAG, "count: " + count + " requestPads " + requestPadsFail);
        if (requestPadsFail) {
            if ((count % 2 == 0) && (count % 3 != 0)) {
                showAds();
            }
        } else {
            if ((count % 3 == 0) && (count != 0)) {
                Log.d(TAG, "count::" + count);
                mRequestPadsUtils.getRequestVideoPads();
            } else if ((count % 2 == 0) && (count % 3 != 0)) {
                showAds();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phraseDBHelper.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Activates pads only for Const.REQUEST_PERMISSION, when the first three results are all
        // granted.
        if (requestCode == Const.REQUEST_PERMISSION &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            mRequestPadsUtils.activePads();
        }
    }

    @Override
    public void onRequestFullScreenSuccess(Pads pad) {
        // A successful full-screen request clears the failure flag, so the next onResume can
        // request video pads again.
        requestPadsFail = false;
        videoInterstitialPads = VideoInterstitialPads.newInstance(pad);
        videoInterstitialPads.setOnClickListener(this);
        // The answer comes on OkHttp's thread, maybe after the user has left: then the pad is not
        // shown, and the next onResume asks for one again.
        if (!getSupportFragmentManager().isStateSaved())
            videoInterstitialPads.show(getSupportFragmentManager(), "video");
    }

    @Override
    public void onRequestFullScreenFail() {
        requestPadsFail = true;
    }

    @Override
    public void onClickVideoPads(Pads pad) {

    }

    @Override
    public void onClickVideoPadsSkip(Pads pad) {
        // Skipping the video shows the same pad again as a gif dialog.
        mGifInterstitialPads = GifInterstitialPads.newInstance(pad);
        mGifInterstitialPads.setOnClickGifPadsListener(this);
        mGifInterstitialPads.show(getSupportFragmentManager(), "gif");
    }

    @Override
    public void onClickGifPads(Pads pad) {
    }

    @Override
    public void onClickCloseGifPads(Pads pad) {

    }

    @Override
    public void onClickShareFacebook() {
        shareOnFacebook();
    }

    @Override
    public void onClickShareOurApp() {
        Log.d(TAG, "shareOurApp");
        // Does nothing until onActivateAds has delivered at least one pad.
        if (padses != null && padses.size() > 0)
            viewUrl(padses.get(0).getlink());
    }

    private void showAds() {
        // An interstitial that has not finished loading is simply skipped; a new one is requested
        // only after one is closed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void viewUrl(String url) {
        // Empty links are ignored, so no VIEW intent is sent without data.
        if(!StringUtils.isEmpty(url)){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public void onActivateAds(ArrayList<Pads> pads) {
        padses = pads;
    }


    private void shareOnFacebook() {
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Sharing needs both a Facebook profile and an access token. Without them, a login asking
        // for publish permission starts instead; its result goes through mCallbackManager, and
        // sharing is not retried here.
        if (profile != null && accessToken != null) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", "com.almevik.japancom")))
                    .build();
            mShareDialog = new ShareDialog(this);
            mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }
            });
            // The dialog is shown only when the installed Facebook support can show link content.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                mShareDialog.show(content);
            }
        } else {
            List<String> permissions = Arrays.asList(PERMISSION_ACTION);
            LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
        }
    }

    /**
     * Posts app id, device id, OS and locale language to "get-gift-code". A SortedMap is used, so
     * the parameters stay in key order: app_id, device_id, device_os, lang_code.
     */
    public void getGiftCode(final Context context) {
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SortedMap<String, String> params = new TreeMap<>();
        params.put("app_id", context.getPackageName());
        params.put("device_id", android_id);
        params.put("device_os", "android");
        params.put("lang_code", Locale.getDefault().getLanguage());
        APIClientEncrypt.getInstance().execPostRegister(context, "get-gift-code", params, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is only logged; no dialog appears and nothing is retried.
                Log.d("failed", "failed");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String rp = response.body().string();
                Log.d("NOT ENCRYPT", rp);
                try {
                    JSONObject jsonObject = new JSONObject(rp);
                    // Only result 1 leads on to decryption; any other value ends quietly.
                    if(jsonObject.getInt("result")==1) {
                        String s_time = jsonObject.getString("s_time");
                        // The key is formed from the server's s_time followed by a fixed suffix,
                        // and it decrypts the "p" field.
                        String datas = EncryptUtil.decrypt(s_time + "1234567890123456789012", jsonObject.getString("p"));
                        Log.d("data decrypted", "" + datas);
                        Bundle args = new Bundle();
                        // The decrypted text is passed to GiftCodeDialogFragment under the key
                        // "jlpt".
                        args.putString("jlpt",datas);
                        GiftCodeDialogFragment giftCodeDialogFragment = GiftCodeDialogFragment.newInstance(args);
                        // The fragment manager runs the commit on the main thread; if the user has
                        // left, the dialog shows when they come back.
                        getSupportFragmentManager().beginTransaction().add(giftCodeDialogFragment, "dialog").commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestAds() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initAds() {
        // Initialises Mobile Ads with the app id resource before requestAds loads the banner.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
    }

    private void loadInterstitialAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        // Each time an interstitial closes, the next one is requested, so a later showAds call can
        // find one loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
