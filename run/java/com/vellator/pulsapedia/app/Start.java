package com.vellator.pulsapedia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stub.server.StubServer;

/**
 * Starts the app under Robolectric against the stand-in server, signed in as its user, and prints
 * what the screen shows once it has settled. -Dstart names the screen (MainActivity by default),
 * its intent extras as key=value, then what the user and the device do, in order:
 * click=NAME taps the first shown view whose id or text is NAME (in an open dialog first; "_" stands
 * for a space in a text), type=NAME=TEXT types TEXT into such a field, and result=FILE|ok|cancel
 * answers the screen's last request for a result, as the gallery (with that file) or the printer
 * chooser would. Then a dialog still open, the toast, the screen it started, the files saved into the
 * screen's Downloads folder (copied to target/downloads) and the login are printed. See README.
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
        Device.addBluetooth(context);

        Class<? extends Activity> type = Class.forName("com.vellator.pulsapedia.app." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(context, type);
        int i = 1;
        for (; i < args.length && !args[i].matches("(click|type|result)=.*"); i++) {
            String[] extra = args[i].split("=", 2);
            intent.putExtra(extra[0], extra[1]);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Device.settle(activity);
        for (; i < args.length; i++) {
            String[] action = args[i].split("=", 2);
            if (action[0].equals("click")) {
                find(activity, action[1]).performClick();
            } else if (action[0].equals("type")) {
                String[] field = action[1].split("=", 2);
                ((TextView) find(activity, field[0])).setText(field[1]);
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            print(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            out.append("started: ").append(started).append(started.getExtras() == null ? "" : " " + started.getExtras()).append('\n');
        }
        Path downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(downloads)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path copy = Paths.get("target/downloads").resolve(downloads.relativize(file));
            Files.createDirectories(copy.getParent());
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            out.append("saved: ").append(file).append(" (copy: ").append(copy).append(")\n");
        }
        out.append("login: ").append(context.getSharedPreferences("login", Context.MODE_PRIVATE).getAll()).append('\n');
        System.out.println(out);
        server.stop();
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }

    /** The first shown view named NAME, in an open dialog first. */
    private static View find(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), name) : null;
        view = view != null ? view : find(activity.getWindow().getDecorView(), name);
        if (view == null) {
            throw new IllegalArgumentException("No shown view is named " + name);
        }
        return view;
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (name.equals(name(view)) || name.equals(text) || name.replace('_', ' ').equals(text)) {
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
