/*
 * Starts the app through AppStart in a named start state ("first", "device" or "usb") and checks
 * which screen it reaches. setUp clears the ConnectDBDao singleton and starts the HTTP and MPD
 * device servers, tolerating ports already bound by an earlier class. start() keeps the
 * controllers AppStart.run returns, so tearDown can destroy every activity still alive. tearDown
 * then stops the HTTP server if this class started it and releases the MBDeviceManager device, its
 * state listener and its USB permission receiver.
 */
package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import net.zalrofen.solink.app.AppStart;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.ui.fragment.DeviceStateFragment;
import net.zalrofen.usb.device.MBDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import standin.device.DeviceHttp;
import standin.device.DeviceMpd;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;

/** The app started from the launcher intent in each of MainActivity's start states, as AppStart runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class MainActivityStartTest {

    private DeviceHttp device;
    // Holds controllers in the order AppStart.run returns them, and tearDown treats the last as
    // the screen in front. It starts empty so tearDown still works when a test fails before start
    // runs.
    private List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the DAO singleton would keep the database of an earlier test's application
        ReflectionHelpers.setStaticField(ConnectDBDao.class, "instance", null);
        try {
            // device stays null when the port was already bound, so tearDown only stops a server
            // this class started.
            device = DeviceHttp.start(DeviceHttp.PORT);
        } catch (BindException e) {
            // a device stand-in started by an earlier test class answers there
        }
        try {
            DeviceMpd.start();
        } catch (BindException e) {
            // as above
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get().isDestroyed()) continue;
            // Only the last screen is taken to be resumed, so it alone is paused and stopped
            // before destroy; the others are destroyed directly.
            if (c == screens.get(screens.size() - 1)) c.pause().stop();
            c.destroy();
        }
        if (device != null) device.stop();
        // MBDeviceManager is a shared singleton, so its device and registrations are released here
        // rather than left for the next test.
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    private List<Activity> start(String state) throws Exception {
        AppStart.prepare(state);
        // The callback given to run does nothing with each activity.
        screens = AppStart.run(a -> { });
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> c : screens) activities.add(c.get());
        return activities;
    }

    /** The HomeActivity started (a device that is playing opens the player over it). */
    private static HomeActivity home(List<Activity> screens) {
        for (Activity a : screens) {
            if (a instanceof HomeActivity) return (HomeActivity) a;
        }
        // The message lists every activity reached, which shows where the start ended instead.
        throw new AssertionError("HomeActivity not reached: " + screens);
    }

    @Test
    public void firstRunReachesTheGuide() throws Exception {
        List<Activity> screens = start("first");
        // On a first run, the guide is the last screen started.
        assertEquals(GuideActivity.class, screens.get(screens.size() - 1).getClass());
    }

    @Test
    public void savedDeviceLogsInAtTheDeviceAndReachesHome() throws Exception {
        home(start("device"));
        // the login's success marks the saved device as the connected one
        assertEquals("connect_device",
                ConnectDBDao.getInstance(RuntimeEnvironment.getApplication()).getCurrentConnectColumn().getSort());
    }

    @Test
    public void usbModeReachesTheDeviceStatePage() throws Exception {
        HomeActivity home = home(start("usb"));
        boolean shown = false;
        // The page counts as shown only if a DeviceStateFragment among the manager's fragments is
        // visible; the |= keeps it true once found.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof DeviceStateFragment && f.isVisible();
        }
        assertTrue("DeviceStateFragment shown", shown);
    }
}
