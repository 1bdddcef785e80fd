/*
 * Tests the pads views on their own, inside a bare FragmentActivity, against the stub server: the
 * banner view, the image interstitial dialog and the video interstitial's request. Each test
 * builds a fresh activity and AppInfo and selects a stub server, then triggers a request and waits
 * for its answer. Clicks are checked twice, once through the activity started with the pad's link
 * and once through the server's click counter, which is polled because the report is sent in the
 * background.
 */
package com.almevik.pads.view;

import static com.almevik.japancom.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevik.japancom.Fixtures;
import com.almevik.pads.R;
import com.almevik.pads.model.Pads;
import com.almevik.pads.utils.AppInfo;
import com.almevik.pads.utils.DownloadFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PadsViewsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        Fixtures.freshDevice();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppInfo is created with the test activity before any pads request is made.
        AppInfo.getInstance(activity);
    }

    @Test
    public void bannerShowsAServedPadWhoseClickOpensItsLinkAndWhoseCloseHidesIt() throws Exception {
        StubServer server = Fixtures.server();
        BannerPadsView banner = new BannerPadsView(activity);
        activity.setContentView(banner);
        // The request is answered on OkHttp's thread, so the view only fills in later.
        banner.getRequestPads();

        TextView title = banner.findViewById(R.id.text_ads_title);
        ImageView image = banner.findViewById(R.id.image_ads_main);
        // Waits for both the title and the image, which load separately.
        waitFor(() -> "Kanji every day".equals(title.getText().toString()) && image.getDrawable() != null);
        // Baseline for the server's click counter, so that exactly one new click is expected.
        int clicks = server.getClickCount();
        image.performClick();
        assertEquals("https://example.com/apps/kanji-every-day", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> server.getClickCount() == clicks + 1);

        banner.findViewById(R.id.image_ads_close).performClick();
        // Close only hides the banner; it stays in the view tree.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void imageInterstitialShowsTheRequestedPadOpensItsLinkOnClickAndCloses() throws Exception {
        StubServer server = Fixtures.server();
        ImageInterstitialPads pads = ImageInterstitialPads.newInstance();
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback only records whether the request reported success or failure.
        pads.setImagePadsCallback(new ImagePadsCallbackTo(answer));
        pads.getRequestPads(activity);
        waitFor(() -> answer.get() != null);
        assertEquals("success", answer.get());

        // The dialog gets a served image URL and a local file path before show, so its images can
        // load during the test.
        pads.setUrlImage(server.getUrl() + "files/close.png", "stubs/stubserver/files/pad_image.png");
        pads.show(activity.getSupportFragmentManager(), "image");
        // Idling the main looper runs the fragment transaction, so the dialog's view exists
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = pads.getView().findViewById(R.id.main_pads_image);
        assertNotNull(image.getDrawable());
        int clicks = server.getClickCount();
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/apps/japanese-dictionary", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> server.getClickCount() == clicks + 1);
        // A click on the pad both opens its link and dismisses the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("image"));

        // The same instance is shown again to check the close button on its own.
        pads.show(activity.getSupportFragmentManager(), "image");
        shadowOf(Looper.getMainLooper()).idle();
        pads.getView().findViewById(R.id.btn_pads_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("image"));
        // Close dismisses the dialog without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoPadsRequestFailsUntilTheVideoIsDownloadedThenAnswersWithThePadAndFailsOnAnErrorAnswer() throws Exception {
        Fixtures.server();
        AtomicReference<Pads> loaded = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        VideoInterstitialPads video = new VideoInterstitialPads();
        video.setVideoPadsCallback(new VideoInterstitialPads.VideoPadsCallback() {
            @Override
            public void onLoadVideoPadsFailure() {
                failed.set("failed");
            }

            @Override
            public void onLoadVideoPadsSuccess(Pads pads) {
                loaded.set(pads);
            }
        });
        // A pad with only an id and a video URL on the stub server, enough for DownloadFile to
        // fetch its video.
        Pads served = new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"video_url\":\""
                + Fixtures.server().getUrl() + "files/pad_video.mp4\"}", Pads.class);
        // The first request fails because pad 1's video is not downloaded yet.
        video.getRequestPads();
        waitFor(() -> failed.get() != null);
        // Cleared so that the failure expected later can be told apart from this one.
        failed.set(null);

        // Synchronous, so the video file is complete before the next request.
        DownloadFile.downloadPads(served);
        video.getRequestPads();
        waitFor(() -> loaded.get() != null);
        assertEquals("1", loaded.get().getId());

        // Points the server setting at the banner-only stub, which answers a video request with an
        // error.
        Fixtures.serverWithoutVideoPads();
        video.getRequestPads();
        waitFor(() -> failed.get() != null);
    }

    /**
     * Records the callback's outcome as a string, "success" or "failure", for the test to assert
     * on.
     */
    private static class ImagePadsCallbackTo implements ImageInterstitialPads.ImagePadsCallback {
        private final AtomicReference<String> answer;

        ImagePadsCallbackTo(AtomicReference<String> answer) {
            this.answer = answer;
        }

        @Override
        public void onLoadImagePadsSuccess(String body) {
            answer.set("success");
        }

        @Override
        public void onLoadImagePadsFailure() {
            answer.set("failure");
        }
    }
}
