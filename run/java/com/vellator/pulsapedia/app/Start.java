package com.vellator.pulsapedia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StubServer;

/**
 * Starts the app under Robolectric against the stand-in server, signed in as its user, and prints
 * what the screen shows once it has settled. -Dstart names the screen (MainActivity by default),
 * its intent extras as key=value, then what the user and the device do, in order:
 * click=NAME taps the first shown view whose id or text is NAME (in an open dialog first), and
 * result=FILE|ok|cancel answers the screen's last request for a result, as the gallery (with that
 * file) or the printer chooser would. Then the toast, the screen it started and the login are printed. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start", "").trim().split("\\s+");
        String screen = args[0].isEmpty() ? "MainActivity" : args[0];
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = Device.startServer(context);
        Device.signIn(context, server.record("users", "user_id", "12"));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        Class<? extends Activity> type = Class.forName("com.vellator.pulsapedia.app." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(context, type);
        int i = 1;
        for (; i < args.length && !args[i].startsWith("click=") && !args[i].startsWith("result="); i++) {
            String[] extra = args[i].split("=", 2);
            intent.putExtra(extra[0], extra[1]);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Device.settle(activity);
        for (; i < args.length; i++) {
            String[] action = args[i].split("=", 2);
            if (action[0].equals("click")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), action[1]) : null;
                (view != null ? view : find(activity.getWindow().getDecorView(), action[1])).performClick();
            } else {
                ShadowActivity shadow = shadowOf(activity);
                Intent request = shadow.getNextStartedActivity();
                boolean cancel = action[1].equals("cancel");
                Intent data = action[1].equals("ok") || cancel ? null : new Intent().setData(Uri.fromFile(new File(action[1]).getAbsoluteFile()));
                shadow.receiveResult(request, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
            Device.settle(activity);
        }

        StringBuilder out = new StringBuilder("== " + screen + ": " + activity.getTitle() + "\n");
        print(activity.getWindow().getDecorView(), out);
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            out.append("started: ").append(started).append(started.getExtras() == null ? "" : " " + started.getExtras()).append('\n');
        }
        out.append("login: ").append(context.getSharedPreferences("login", Context.MODE_PRIVATE).getAll()).append('\n');
        System.out.println(out);
        server.stop();
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(name(view)) || view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(name(view).isEmpty() ? "" : name(view) + ": ").append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
