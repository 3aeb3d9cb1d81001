/*
 * Checks MainActivity's DNS-SD search path: SDK_INT is forced to 30, and a last player is saved at
 * an address where nothing answers, so its auto-login fails. With a DnssdStandIn running, the test
 * first checks that MainActivity hands off to VolumIoMainActivity with the service type and
 * domain. It then checks that tapping the first found player starts HomeActivity and makes that
 * player the current connection in ConnectDBDao. tearDown restores SDK_INT and stops the HTTP
 * server if this class started it.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.net.BindException;
import java.time.Duration;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.util.Util;
import net.zalrofen.solink.app.volumio.ui.VolumIoMainActivity;
import net.zalrofen.solink.app.volumio.ui.adapter.ServiceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.device.DeviceHttp;
import standin.dnssd.DnssdStandIn;

/**
 * The start screen's DNS-SD search (taken below SDK 31) when the last player does not answer,
 * leading to the player list and the login of the tapped player.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The real SDK level is saved here and written back in tearDown, because SDK_INT is a static
     * field that later tests would otherwise see as 30.
     */
    private int sdk;
    private DeviceHttp device;

    @Before
    public void setUp() throws Exception {
        sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        // Clearing the singleton makes getInstance open the database of this test's application
        // rather than an earlier one.
        ReflectionHelpers.setStaticField(ConnectDBDao.class, "instance", null);
        try {
            device = DeviceHttp.start(DeviceHttp.PORT);
        } catch (BindException e) {
            // a device stand-in started elsewhere already answers there
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        if (device != null) device.stop();
    }

    @Test
    public void searchFindsTheSolinkPlayerAndTheTappedOneLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the guide as already seen, and the preferences turn on default connect with device
        // type 0, so start goes to the saved player.
        Util.saveIsFirstTime(app, false, "guide_first_time");
        app.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("share_default_connect", true).putInt("connect_device_type", 0).commit();
        // the last player, at an address where nothing answers: its auto-login fails
        ConnectDBDao dao = ConnectDBDao.getInstance(app);
        dao.addConnectDevice("Old", "S0", "127.0.0.2", "02:00:00:00:00:09", "device_user",
                "YOUR_DEVICE_PASSWORD", "connect_device", 0);

        try (DnssdStandIn ignored = new DnssdStandIn(3000)) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the 2 s check runs once the search has had its time
            waitFor(() -> ReflectionHelpers.getField(main, "bonjourDomain") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(VolumIoMainActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("_solink._tcp.", list.getStringExtra("reg_type"));
            assertEquals("local.", list.getStringExtra("domain"));
            assertTrue(main.isFinishing());

            VolumIoMainActivity players = Robolectric.buildActivity(VolumIoMainActivity.class, list).setup().get();
            RecyclerView rows = players.findViewById(R.id.recycler_view);
            ServiceAdapter found = (ServiceAdapter) rows.getAdapter();
            // Waits until the first found service has an IPv4 address, so the row tapped below has
            // an address to log in to.
            waitFor(() -> found.getItemCount() > 0 && found.getItem(0).getInet4Address() != null);
            // A RecyclerView creates no rows until it is measured and laid out, so it is laid out
            // at 1080 by 1920 before getChildAt(0) can return the first row.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            rows.getChildAt(0).performClick();

            Intent[] home = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled, because a lambda
            // cannot assign a local variable.
            waitFor(() -> (home[0] = shadowOf(players).getNextStartedActivity()) != null);
            assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
            ConnectDeviceEntity current = dao.getCurrentConnectColumn();
            assertNotNull(current);
            assertEquals("02:00:00:00:00:01", current.getMac());
            assertEquals("127.0.0.1", current.getIp());
            assertEquals("Solink", current.getName());
            assertEquals("connect_device", current.getSort());
        }
    }
}
