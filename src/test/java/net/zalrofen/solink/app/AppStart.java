package net.zalrofen.solink.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.ui.MainActivity;
import net.zalrofen.solink.app.volumio.VolumioTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.account.AccountStandIn;
import standin.device.DeviceHttp;
import standin.device.DeviceMpd;
import standin.dnssd.DnssdStandIn;
import standin.subtitle.SubtitleStandIn;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;
import standin.volumio.VolumioStandIn;

/**
 * Starts the app as Android does, with Robolectric as the host: the real MyApplication (from the manifest),
 * then MainActivity from the launcher intent, following every activity it starts. Prints each screen's
 * class, fragments and visible texts and saves a screenshot under the build folder's start-screens/.
 * Input: -Dstart=first (fresh install), device (saved current device at the device stand-in), usb (USB mode,
 * the USB stand-in plugged in). Not run by a plain `mvn test`: see the README's Start section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class}, qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String state = System.getProperty("start", "first");
        // the build folder: .../target/test-classes/net/zalrofen/solink/app/AppStart.class
        File dir = new File(new File(ClassLoader.getSystemResource("net/zalrofen/solink/app/AppStart.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(),
                "start-screens/" + state);
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        System.out.println("start: " + state + ", application " + RuntimeEnvironment.getApplication().getClass().getName());
        // a BindException: the port is taken (another program already answers there)
        try {
            DeviceHttp.start();
        } catch (BindException e) {
            System.out.println("device stand-in: port " + DeviceHttp.PORT + " already taken, using what answers there");
        }
        try {
            DeviceMpd.start();
        } catch (BindException e) {
            System.out.println("device stand-in: MPD port " + DeviceMpd.PORT + " already taken");
        }
        try {
            AccountStandIn.start();
        } catch (BindException e) {
            System.out.println("account stand-in: port " + AccountStandIn.PORT + " already taken");
        }
        try {
            SubtitleStandIn.start();
        } catch (BindException e) {
            System.out.println("subtitle stand-in: port " + SubtitleStandIn.PORT + " already taken");
        }
        if (state.equals("device")) {
            // the player that More → SocketIO lists: a Volumio server announced over DNS-SD
            new DnssdStandIn(new VolumioStandIn(VolumioTestSupport.freePort()).getPort());
        }
        prepare(state);
        int[] n = {0};
        run(a -> {
            System.out.println("== screen " + (++n[0]) + ": " + describe(a));
            File png = new File(dir, n[0] + "-" + a.getClass().getSimpleName() + ".png");
            shot(a, png);
            System.out.println("   screenshot " + png);
        });
    }

    /** Writes what an earlier run of the app would have left for this state: first, device or usb. */
    public static void prepare(String state) {
        Application app = RuntimeEnvironment.getApplication();
        if (state.equals("first")) return;
        app.getSharedPreferences("solink_sharepreferences", Application.MODE_PRIVATE).edit()
                .putBoolean("guide_first_time", false)
                .putBoolean("share_default_connect", true)
                .putInt("connect_device_type", state.equals("usb") ? 2 : 0)
                .putBoolean("share_usb_request_permission", true)
                .putBoolean("share_usb_request_claim", true)
                .commit();
        if (state.equals("usb")) {
            UsbDac.plugIn(true);
        } else {
            // as discovery saves the stand-in (its mac, class 5: it announces mpdService 0) and the login keeps it
            ConnectDBDao.getInstance(app).addConnectDevice("Solink 播放机", "SL-1", "127.0.0.1", "02:00:00:00:00:01",
                    "<account>", "<password>", "connect_device", 5);
        }
    }

    /** Launches MainActivity as the launcher does and follows the started activities; returns them in order. */
    public static List<ActivityController<? extends Activity>> run(Consumer<Activity> onScreen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // a phone's status bar (Robolectric shows none by default), so that screens lay out under it as on a device
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Object statusBar = ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                "setStatusBarBehavior", ClassParameter.from(statusBar.getClass().getInterfaces()[0], statusBar));
        // and its battery charged (Robolectric reports 0 %, which the firmware update refuses)
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        while (true) {
            Intent next = null;
            // let the looper run, time advancing, while network replies come back on other threads
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                Intent s = shadowOf(app).getNextStartedActivity();
                if (s != null && s.getComponent() != null && s.getComponent().getPackageName().equals(app.getPackageName())) {
                    next = s;
                } else if (s != null) {
                    System.out.println("   (asks the system: " + s.getAction() + ")");
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            screens.add(c);
            onScreen.accept(c.get());
            if (next == null || screens.size() > 8) break;
            if (c.get().isFinishing()) c.pause().stop().destroy();
            else c.pause().stop();
            c = Robolectric.buildActivity(activityClass(next), next).setup();
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's class, the fragments it shows and the texts on screen. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) sb.append("\n   fragment ").append(f.getClass().getName());
            }
        }
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        sb.append("\n   texts ").append(texts);
        for (Dialog d : dialogs(a)) {
            texts.clear();
            texts(d.getWindow().getDecorView(), texts);
            sb.append("\n   dialog ").append(d.getClass().getName()).append(" texts ").append(texts);
        }
        return sb.toString();
    }

    /** The dialogs showing over this activity. */
    private static List<Dialog> dialogs(Activity a) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == a) out.add(d);
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void shot(Activity a, File png) {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        for (Dialog d : dialogs(a)) {
            // dimmed behind, the dialog's window centred as Android lays it out
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((v.getWidth() - dv.getWidth()) / 2f, (v.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
