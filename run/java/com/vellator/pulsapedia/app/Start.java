package com.vellator.pulsapedia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Starts the app under Robolectric against the stand-in server, signed in as its user, and prints
 * what the screen shows once it has settled. The screen is MainActivity, or the one named first in
 * -Dstart, followed by its intent extras as key=value (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start", "").trim().split("\\s+");
        String screen = args[0].isEmpty() ? "MainActivity" : args[0];
        android.content.Context context = RuntimeEnvironment.getApplication();
        StubServer server = Device.startServer(context);
        Device.signIn(context, server.record("users", "user_id", "12"));

        Intent intent = new Intent(context, Class.forName("com.vellator.pulsapedia.app." + screen));
        for (int i = 1; i < args.length; i++) {
            String[] extra = args[i].split("=", 2);
            intent.putExtra(extra[0], extra[1]);
        }
        Activity activity = Robolectric.buildActivity(Class.forName("com.vellator.pulsapedia.app." + screen)
                .asSubclass(Activity.class), intent).setup().get();
        Device.settle();

        StringBuilder out = new StringBuilder("== " + screen + ": " + activity.getTitle() + "\n");
        print(activity.getWindow().getDecorView(), out);
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out);
        server.stop();
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            out.append(id).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
