/*
 * Drives HomeActivity under Robolectric against the stub server and checks the ad flow end to end:
 * activation starting the DownloadPads service and the files it fetches, which ad each visit count
 * picks, the video and gif pad dialogs, and the gift code dialog. Each test starts from
 * Fixtures.freshDevice and picks a stub server, which also points the app's server setting at it,
 * before the activity starts through start or activateAndDownload. Dialogs are found by fragment
 * tag, and the private failure flag is read by reflection. Waits go through Fixtures.waitFor,
 * because answers arrive on OkHttp's threads while the main looper has to keep running.
 */
package com.almevik.japancom.activity;

import static com.almevik.japancom.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.almevik.japancom.Fixtures;
import com.almevik.japancom.R;
import com.almevik.japancom.util.PrefUtils;
import com.almevik.pads.utils.DownloadPads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PadsFlowTest {
    /**
     * Link carried by the stub server's pads; both the dictionary tile and a click on the video
     * pad have to open it.
     */
    private static final String DICTIONARY_LINK = "https://example.com/apps/japanese-dictionary";
    /**
     * The video as served; a downloaded copy of the same length counts as complete, since the
     * tests compare lengths only.
     */
    private static final File SERVED_VIDEO = new File("stubs/stubserver/files/pad_video.mp4");

    /**
     * Kept so that each test can pause, stop, restart and resume the same activity instance.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() {
        // Every test begins as a first start, with the database copy removed and permissions
        // granted before any activity is built.
        Fixtures.freshDevice();
    }

    private void start() {
        // setup() runs the activity through create, start and resume, so the requests it makes at
        // start are already out when this returns.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    private File padsFile(String name) {
        // Where the pads files land, in a folder named after the package on external storage;
        // names such as video_pads_1.mp4 come from FileUtils.createPadsFile.
        return new File(new File(Environment.getExternalStorageDirectory(), "com.almevik.japancom"), name);
    }

    /** Starts the app and runs the DownloadPads service that the activation hands the pads to. */
    private Intent activateAndDownload() {
        start();
        // The Facebook SDK's first start also asks Google Play services for the advertising id.
        waitFor(() -> {
            // Started services with no component (implicit intents) are taken off the queue and
            // skipped, so the wait ends only on an explicit service intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            if (next != null && next.getComponent() == null)
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return next != null && next.getComponent() != null;
        });
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is run here by hand.
        Robolectric.buildIntentService(DownloadPads.class, download).create().startCommand(0, 1);
        // Done when the video matches the served length and both pads' images are non-empty; pad 2
        // has no video, so only its image is awaited.
        waitFor(() -> padsFile("video_pads_1.mp4").length() == SERVED_VIDEO.length()
                && padsFile("video_pads_1.png").length() > 0 && padsFile("video_pads_2.png").length() > 0);
        return download;
    }

    /** Back from a category with the count at the given value: HomeActivity resumes. */
    private void resumeWithCount(int count) {
        // Pause then resume makes HomeActivity read the new count, the same path it takes on
        // coming back from a category.
        PrefUtils.savePreferences(activity, count);
        controller.pause().resume();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean padsFailed() {
        try {
            // requestPadsFail is private, so it is read by reflection; if the field is renamed
            // this fails with an AssertionError rather than returning false.
            Field failed = HomeActivity.class.getDeclaredField("requestPadsFail");
            failed.setAccessible(true);
            return failed.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void activationHandsThePadsToDownloadPadsWhichDownloadsTheirFiles() throws Exception {
        Fixtures.server();
        Intent download = activateAndDownload();
        assertEquals(DownloadPads.class.getName(), download.getComponent().getClassName());
        // Pad 2 carries only an image: its png is downloaded and no mp4 is made for it.
        assertTrue(padsFile("video_pads_2.png").length() > 0);
        assertFalse(padsFile("video_pads_2.mp4").exists());
    }

    @Test
    public void dictionaryTileOpensTheFirstActivatedPadsLink() throws Exception {
        Fixtures.server();
        start();
        ListView grid = activity.findViewById(R.id.grid_home);
        // Position 2 of the home grid is the dictionary tile; its view comes straight from the
        // adapter, so it does not need to be on screen.
        View dictionary = grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_dictionary);
        // The click is retried until an activity starts, because the link comes from the activated
        // pads, which arrive later on OkHttp's thread.
        waitFor(() -> {
            dictionary.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(DICTIONARY_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thirdVisitShowsTheDownloadedVideoPadWhoseClickAndSkipWork() throws Exception {
        StubServer server = Fixtures.server();
        activateAndDownload();
        // A count of 3 makes the resume ask for the video pad.
        resumeWithCount(3);
        waitFor(() -> dialog("video") != null && dialog("video").getView() != null);

        VideoView video = dialog("video").getView().findViewById(R.id.video_view);
        // The dialog plays the downloaded local file, not the server's URL.
        assertEquals(padsFile("video_pads_1.mp4").getAbsolutePath(), shadowOf(video).getVideoURIString());
        int clicks = server.getClickCount();
        // A bare ACTION_UP touch is enough for the video view to open the link and report a click
        // to the server.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(DICTIONARY_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
        // The click report travels on a background thread, so the server's counter is polled.
        waitFor(() -> server.getClickCount() == clicks + 1);

        // Skipping the video replaces its dialog with the gif dialog.
        dialog("video").getView().findViewById(R.id.skip_video).performClick();
        waitFor(() -> dialog("gif") != null && dialog("gif").getView() != null);
        assertNull(dialog("video"));
        ImageView gif = dialog("gif").getView().findViewById(R.id.gif_pads);
        assertNotNull(gif.getDrawable());
    }

    @Test
    public void aVideoPadAnsweredAfterTheUserLeftCrashesNothingAndIsAskedForAgainOnReturn() throws Exception {
        Fixtures.server();
        activateAndDownload();
        // Uncaught exceptions from any thread are collected instead of ending the run, so a
        // callback that touches the stopped activity shows up as an entry in crashes.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            PrefUtils.savePreferences(activity, 3);
            // The count-3 resume sends the video pad request, and the activity is stopped before
            // the answer comes back.
            controller.pause().resume().pause().stop();
            // The answer is still stored in the field while the activity is stopped.
            waitFor(() -> activity.videoInterstitialPads != null);
            // The stored pad is shown only once the activity is back in front.
            controller.restart().resume();
            waitFor(() -> dialog("video") != null && dialog("video").getView() != null);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restored even when an assertion fails, so later tests are not left with the
            // collecting handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void visitCountPicksTheAdAndAfterAPadFailureOnlyTheInterstitial() throws Exception {
        // This server has no video pad, so the count-3 request fails and sets the failure flag.
        Fixtures.serverWithoutVideoPads();
        start();
        resumeWithCount(1);
        assertTrue(activity.mInterstitialAd.isLoaded());
        // Waiting for the flag keeps the next resume from racing the failed answer.
        resumeWithCount(3);
        waitFor(this::padsFailed);
        // After the failure a count that picks an ad gets the interstitial and never the video
        // dialog.
        resumeWithCount(6);
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertNull(dialog("video"));
        resumeWithCount(4);
        // isLoaded turning false is how these tests see the interstitial being shown, as in the
        // count-2 case below.
        assertFalse(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void bannerLoadsAtStartAndTheInterstitialShowsOnTheSecondVisitAndReloadsWhenClosed() throws Exception {
        Fixtures.server();
        start();
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertTrue(activity.mInterstitialAd.isLoaded());
        resumeWithCount(2);
        assertFalse(activity.mInterstitialAd.isLoaded());
        // One second on the looper clock lets the closed interstitial load again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void aGiftCodeAnsweredWhileTheAppIsAwayShowsWhenTheUserComesBack() throws Exception {
        Fixtures.server();
        start();
        // The three seconds before the gift code request pass while the activity is stopped, and
        // the dialog fragment is still added.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> dialog("dialog") != null);
        controller.restart().resume();
        // Back in front, the dialog added while the app was away is showing.
        assertTrue(dialog("dialog").getDialog().isShowing());
    }

    @Test
    public void giftCodeIsFetchedThreeSecondsAfterStartDecryptedAndShown() throws Exception {
        Fixtures.server();
        start();
        // At 2900 ms no dialog exists yet; 100 ms more reaches the three-second mark, and waitFor
        // then lets the answer arrive and be decrypted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(dialog("dialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> dialog("dialog") != null && dialog("dialog").getView() != null);

        View gift = dialog("dialog").getView();
        assertEquals("Your gift code for com.almevik.japancom",
                ((TextView) gift.findViewById(R.id.tv_gift_message)).getText().toString());
        // The decrypted code shown is ten uppercase hex characters.
        assertTrue(((TextView) gift.findViewById(R.id.tv_gift_code)).getText().toString().matches("[0-9A-F]{10}"));
        // The link button opens the app's store page.
        gift.findViewById(R.id.btn_gift_link).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.almevik.japancom",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
