/*
 * Tests the pads download services and FileUtils' file naming against the stub server. Each test
 * starts from a fresh device with AppInfo built from a throwaway activity. activatedPads runs the
 * activation and takes the pads JSON from the service intent it starts; the tests then pass that
 * JSON to DownloadService or DownloadImageService by calling onHandleIntent directly, so each
 * download finishes on the test thread before the assertions.
 */
package com.almevik.pads.utils;

import static com.almevik.japancom.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.almevik.japancom.Fixtures;
import com.almevik.pads.model.Pads;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PadsDownloadTest {
    /**
     * Files as the stub server serves them; downloads are checked against their lengths.
     */
    private static final File SERVED = new File("stubs/stubserver/files");

    @Before
    public void setUp() {
        Fixtures.freshDevice();
        // AppInfo is obtained once with a started activity before any request is made.
        AppInfo.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The pads JSON that the activation hands to the download service. */
    private String activatedPads() throws Exception {
        Fixtures.server();
        // Activation starts a service whose intent carries the pads as JSON under
        // Const.ARRAY_PADS.
        new RequestPadsUtils(RuntimeEnvironment.getApplication()).activePads();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra(Const.ARRAY_PADS);
    }

    @Test
    public void downloadServiceDownloadsAnIncompleteVideoAgain() throws Exception {
        String pads = activatedPads();
        File video = FileUtils.createPadsFile("1", "mp4");
        // A three-byte file is left where pad 1's video goes, as after an interrupted download;
        // the service has to fetch it again even though the file exists.
        try (FileOutputStream partial = new FileOutputStream(video)) {
            partial.write(new byte[] {1, 2, 3});
        }
        Robolectric.buildIntentService(DownloadService.class).create().get()
                .onHandleIntent(new Intent().putExtra(Const.ARRAY_PADS, pads));
        // Equal length shows that the whole served video replaced the three bytes.
        assertEquals(new File(SERVED, "pad_video.mp4").length(), video.length());
    }

    @Test
    public void downloadImageServiceDownloadsThePadsImageAndTellsItsListener() throws Exception {
        List<Pads> pads = new Gson().fromJson(activatedPads(), new TypeToken<List<Pads>>() {
        }.getType());
        AtomicReference<File> downloaded = new AtomicReference<>();
        DownloadImageService service = Robolectric.buildIntentService(DownloadImageService.class).create().get();
        service.setOnDownLoadImageFinish((imageCover, pad) -> downloaded.set(imageCover));
        // Index 1 is the pad with id 2, whose image is the served banner.png.
        service.onHandleIntent(new Intent().putExtra(Const.ARRAY_PADS, new Gson().toJson(pads.get(1))));
        // The listener gets the file FileUtils names for pad 2's png.
        assertEquals(FileUtils.createPadsFile("2", "png"), downloaded.get());
        assertEquals(new File(SERVED, "banner.png").length(), downloaded.get().length());
    }

    @Test
    public void padsFileNamesStayInsideTheAppsFolder() {
        assertEquals("video_pads_7.mp4", FileUtils.createPadsFile("7", "mp4").getName());
        // An id with path steps is rejected, so no pads file can be placed outside the app's
        // folder.
        assertThrows(IllegalArgumentException.class, () -> FileUtils.createPadsFile("/../../escape", "mp4"));
    }
}
