package com.vellator.pulsapedia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Ion;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * What the device and the network do for a run or a test under Robolectric: the stand-in server
 * on this machine with Ion pointed at it, the login a signed-in device holds, and waiting for the
 * replies to reach the screen.
 */
public final class Device {
    /** The hosts of the app's servers; requests to them go to the stand-in. */
    static final List<String> SERVER_HOSTS = Arrays.asList("api.host.example",
            "balancer.topup-service.example", "api.walletapp.example", "api.example");

    private Device() {
    }

    /** Starts the stand-in server from its data file and points Ion at it. */
    public static StubServer startServer(Context context) throws IOException {
        StubServer server = new StubServer(StubServer.DATA);
        final int port = server.start();
        Ion.getDefault(context).configure().setAsyncHttpRequestFactory((uri, method, headers) -> {
            Uri target = uri;
            if (SERVER_HOSTS.contains(uri.getHost())) {
                target = uri.buildUpon().scheme("http").encodedAuthority("127.0.0.1:" + port).build();
            }
            return new AsyncHttpRequest(target, method, headers);
        });
        return server;
    }

    /** Writes the "login" preferences of a user of the stand-in's data, as after signing in. */
    public static void signIn(Context context, JsonObject user) {
        SharedPreferences.Editor login = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        for (String key : new String[] {"user_id", "mobile_token", "kode_agen", "name", "phone", "photo"}) {
            login.putString(key, user.get(key).getAsString());
        }
        login.commit();
    }

    /** Gives the device Bluetooth and Bluetooth LE, which receipt printing asks for. */
    public static void addBluetooth(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * Runs the main thread until the screen's Ion requests (grouped by the screen or the app) have
     * answered and nothing has reached the main thread for a while.
     */
    public static void settle(Context screen) {
        Ion ion = Ion.getDefault(screen);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            boolean waiting = ion.getPendingRequestCount(screen) + ion.getPendingRequestCount(screen.getApplicationContext()) > 0;
            quiet = looper.isIdle() && !waiting ? quiet + 1 : 0;
            looper.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
