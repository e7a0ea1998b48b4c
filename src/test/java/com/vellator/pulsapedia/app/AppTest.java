/*
 * Base class for the screen tests. Before each test it starts a StubServer through Device and
 * signs in that server's user record with user_id 12, and after each test it stops the server.
 * Subclasses launch an activity with start, act on it with click or pickImage, and read results
 * with text, shown, toast and nextStarted. Each helper that acts on a screen calls Device.settle
 * on it before returning, so the caller's assertions run after that call.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/** Each test: a fresh stand-in server with Ion pointed at it, and its user signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server is started before every test and stopped in stopServer, so each test gets
        // its own instance.
        server = Device.startServer(app);
        Device.signIn(app, server.record("users", "user_id", "12"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Extras are alternating key and value strings. An odd count throws
     * ArrayIndexOutOfBoundsException when the last key's value is read. setup() drives the
     * activity through create, start and resume before it is settled.
     */
    protected <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.settle(activity);
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.settle(activity);
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest launched intent not yet taken, or null when none is
        // queued, so repeated calls walk through the launches in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the picker's request as the device's gallery would, with a picked JPEG file. */
    protected void pickImage(Activity activity) throws Exception {
        // Peeks without removing the request. It asserts the screen asked for ACTION_GET_CONTENT,
        // writes an 8 by 8 JPEG into the cache directory, and hands back that file's Uri as a
        // RESULT_OK answer.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Device.settle(activity);
    }
}
