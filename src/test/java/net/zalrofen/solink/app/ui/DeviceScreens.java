package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.net.VolleyDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import standin.device.DeviceHttp;

/**
 * For the screen tests: the device stand-in on 127.0.0.1:38090 (the port the screens log in to),
 * a logged-in HomeActivity, waiting while Volley's answers reach the main looper, and asking the
 * stand-in what it now holds.
 */
public final class DeviceScreens {
    public static final String MUSIC = "/storage/sda1/Music";
    private static DeviceHttp device;

    private DeviceScreens() {
    }

    /** Starts the stand-in once; a port held elsewhere is waited for, at most 30 s, then shared. */
    public static void startDevice() throws Exception {
        for (long end = System.currentTimeMillis() + 30000; device == null; Thread.sleep(500)) {
            try {
                device = DeviceHttp.start(DeviceHttp.PORT);
            } catch (BindException e) {
                // held by a test in another Robolectric sandbox of this JVM, or by another run
                if (System.currentTimeMillis() > end) {
                    return;
                }
            }
        }
    }

    public static void stopDevice() {
        if (device != null) {
            device.stop();
            device = null;
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met within 20 s", condition.getAsBoolean());
    }

    /** Waits until the device reports what the screen should have made it do. */
    public static void deviceShows(Callable<Boolean> check) throws InterruptedException {
        waitFor(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Asks the stand-in directly, as a second client of the device would. */
    public static JsonObject ask(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + DeviceHttp.PORT + "/jsonrpc/v2/").openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        String body = "{\"id\":\"1\",\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + "}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The device's play status result: {status, times, file:{uri}, ...}. */
    public static JsonObject status() throws Exception {
        return ask("Playback.GetStatus", "{}").getAsJsonObject("result");
    }

    public static String playingUri() throws Exception {
        JsonObject status = status();
        return status == null ? null : status.getAsJsonObject("file").get("uri").getAsString();
    }

    public static void play(String uri) throws Exception {
        ask("Playback.PlayFile", "{\"file\":\"" + uri + "\"}");
    }

    /** This test's own empty database (the helper would outlive the test) and screens that start normally. */
    public static ConnectDBDao noSavedDevices() {
        AppStatusManager.get().setNormal();
        ReflectionHelpers.setStaticField(ConnectDBDao.class, "instance", null);
        return ConnectDBDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The saved device marked current and connected, the connection set, and the home screen logged in. */
    public static HomeActivity loggedInHome() throws Exception {
        startDevice();
        ConnectDBDao db = noSavedDevices();
        db.addConnectDevice("Solink 播放机", "SL-1", "127.0.0.1", "02:00:00:00:00:01", "<account>", "<password>", "connect_device", 0);
        db.updateIsCurrent(db.getIPColumn("127.0.0.1").get_id());
        VolleyDao.setConnectParam("127.0.0.1", DeviceHttp.PORT, "<account>", "<password>");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.sendBroadcast(new Intent("action_login_success"));
        waitFor(() -> HomeActivity.isConnect);
        return home;
    }

    /** Lays the list out on a phone-sized screen and returns its row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** The view with this id in the topmost window that has one: a popup's or a dialog's own, else the activity's. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T onTop(Activity a, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return (T) dialogs.get(i).findViewById(id);
            }
        }
        return a.findViewById(id);
    }

    /** The first view group under root with children whose class has the given simple name. */
    public static ViewGroup find(View root, String simpleName) {
        if (root.getClass().getSimpleName().equals(simpleName) && ((ViewGroup) root).getChildCount() > 0) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = find(((ViewGroup) root).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
