package com.almevik.japancom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;

import com.almevik.pads.utils.APIClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stub server on loopback, a fresh device, and waiting for the app. */
public final class Fixtures {
    public static final File DATABASE = new File("data/data/com.almevik.japancom/learn_japanese.sqlite");
    private static StubServer server;
    private static StubServer serverWithoutVideoPads;

    /** The stub server with its own pads; the app's server setting points at it. */
    public static StubServer server() throws IOException {
        if (server == null)
            server = new StubServer(0, new File("stubs/stubserver"));
        System.setProperty(APIClient.SERVER_PROPERTY, server.getUrl());
        return server;
    }

    /** A stub server whose only pad is a banner, so that it answers a video request with an error. */
    public static StubServer serverWithoutVideoPads() throws IOException {
        if (serverWithoutVideoPads == null)
            serverWithoutVideoPads = new StubServer(0, new File("src/test/resources/banner-only"));
        System.setProperty(APIClient.SERVER_PROPERTY, serverWithoutVideoPads.getUrl());
        return serverWithoutVideoPads;
    }

    /**
     * A first start: no database copied yet, a device id, INTERNET (granted at install) and the
     * storage and phone permissions.
     */
    public static void freshDevice() {
        DATABASE.delete();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper until the condition holds, while OkHttp's threads answer; Robolectric's
     * clock moves on with the time waited, so that delayed messages (Picasso's) come due.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
