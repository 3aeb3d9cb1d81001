/*
 * Tests HomeActivity's page switching and the pages it shows in network mode, under Robolectric.
 * Before each test the app status is set to normal, the static isConnect flag is cleared and the
 * ConnectDBDao singleton is dropped. openHome stores connect_device_type in the shared
 * preferences, with 0 for network and 2 for USB as these tests use them. Helpers idle the main
 * looper by fixed amounts, poll for replies from other threads with real sleeps, and find the one
 * visible BaseFragment. Some tests start local DeviceDiscovery or DeviceHttp servers, which
 * tearDown stops.
 */
package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.ui.bean.SubMenu;
import net.zalrofen.solink.app.ui.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.device.DeviceDiscovery;
import standin.device.DeviceHttp;

/**
 * The main screen: its tabs and drawer switch the pages, back closes the drawer and exits on a
 * second press; and the pages it shows in network mode: settings, no network, not connected
 * (manual connect to the device stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceDiscovery discovery;
    private DeviceHttp device;

    @Before
    public void setUp() throws Exception {
        AppStatusManager.get().setNormal();
        // isConnect is static, so a login in one test would otherwise carry into the next.
        HomeActivity.isConnect = false;
        // the stored devices of this test's application, not those of an earlier one
        Field instance = ConnectDBDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static instance nulled, the next getInstance builds a new DAO.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Either server may be null: it was not started, discovery returned null, or the HTTP port
        // was taken.
        if (discovery != null) {
            discovery.stop();
        }
        if (device != null) {
            device.stop();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
    }

    private HomeActivity openHome(int deviceType) {
        // commit writes synchronously, so the activity reads the device type when it is created.
        prefs().edit().putInt("connect_device_type", deviceType).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // the permission request it starts
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static void idle() {
        // Moves the paused main looper's clock 400 ms ahead and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Runs the main looper, its clock moving by step each time, until the condition holds
     * (replies come back on other threads).
     */
    private static void waitFor(Duration step, BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each with 50 ms of real sleep (about 20 s) plus step of looper time.
        // With Duration.ZERO only tasks already due run. If the condition never holds, the final
        // assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The one page Home shows. */
    private static Fragment shownPage(HomeActivity home) {
        // Fails if two BaseFragments are visible, and returns null if none is.
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                assertNull("more than one page shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private static boolean drawerOpen(HomeActivity home) {
        // The drawer counts as open when its mask is visible.
        return home.findViewById(R.id.navbar_mask).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsShowTheirPagesAndTheLibraryWaitsForAConnection() {
        HomeActivity home = openHome(0);
        // Network mode without a connection shows the not-connected page instead of the library.
        assertSame(home.noConnectFragment, shownPage(home));

        click(home, R.id.home_tab_control);
        assertSame(home.controlFragment, shownPage(home));
        click(home, R.id.home_tab_setting);
        assertSame(home.settingFragment, shownPage(home));

        // A logout broadcast returns Home to the browse tab and its not-connected page, whichever
        // tab was active.
        context.sendBroadcast(new Intent("action_login_out"));
        idle();
        assertTrue(((RadioButton) home.findViewById(R.id.home_tab_browse)).isChecked());
        assertSame(home.noConnectFragment, shownPage(home));
    }

    @Test
    public void drawerItemsSwitchPagesAndTheDeviceButtonOpensDeviceSelection() {
        HomeActivity home = openHome(0);
        home.showNavbar();
        idle();
        assertTrue(drawerOpen(home));

        ExpandableListView menu = home.findViewById(R.id.listview);
        // A drawer pick also checks the matching tab and closes the drawer.
        menu.performItemClick(null, 2, 0); // 遥控
        idle();
        assertSame(home.controlFragment, shownPage(home));
        assertTrue(((RadioButton) home.findViewById(R.id.home_tab_control)).isChecked());
        assertFalse(drawerOpen(home));

        menu.performItemClick(null, 6, 0); // 设置
        idle();
        assertSame(home.settingFragment, shownPage(home));
        assertTrue(((RadioButton) home.findViewById(R.id.home_tab_setting)).isChecked());

        // The device button starts DeviceSelectActivity but leaves Home running.
        click(home, R.id.ll_select_device);
        assertEquals(DeviceSelectActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerListsTheDevicesDiscoveredAndLogsInToTheOneTapped() throws Exception {
        // null if its port is taken
        discovery = DeviceDiscovery.start("127.0.0.1", 38090);
        try {
            // Uses the fixed port that discovery announces, so the test is not set up on a random
            // one.
            device = DeviceHttp.start(DeviceHttp.PORT);
        } catch (BindException e) {
            // another one answers on this machine
        }
        HomeActivity home = openHome(0);
        home.showNavbar();
        ExpandableListView menu = home.findViewById(R.id.listview);
        ExpandableListAdapter devices = menu.getExpandableListAdapter();
        // the drawer reads the answers every 2 s
        waitFor(Duration.ofSeconds(2), () -> devices.getChildrenCount(0) > 0);
        SubMenu found = (SubMenu) devices.getChild(0, 0);
        // The entry's IP joins the address and 5, the same pair the stored device is looked up by
        // below.
        assertEquals("127.0.0.1_5", found.getDeviceIp());

        menu.performItemClick(null, 0, 0); // 设备连接
        assertTrue(menu.isGroupExpanded(0));
        // With group 0 expanded, flat position 1 is its first child, the device found.
        menu.performItemClick(null, 1, 0);
        // Home again (and the player, if the device is playing)
        List<String> started = new ArrayList<>();
        // Drains every started intent until Home is among them, since the player may be started
        // first.
        waitFor(Duration.ZERO, () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(HomeActivity.class.getName());
        });
        ConnectDBDao dao = ConnectDBDao.getInstance(context);
        ConnectDeviceEntity stored = dao.getIPColumn("127.0.0.1", 5);
        assertEquals("Solink 播放机", stored.getName());
        // The device logged in to is stored as the current one.
        assertEquals(stored.get_id(), dao.getCurrentConnectColumn().get_id());
    }

    @Test
    public void usbDrawerOpensFromEachPagesTitleBarAndShowsTheDecoderPages() {
        // USB mode (type 2) has its own drawer of decoder pages.
        HomeActivity home = openHome(2);
        ExpandableListView menu = home.findViewById(R.id.listview);
        // 均衡器, USB麦克风, DAC滤波器, 设置, 设备状态: each picked in the drawer the page before opened from its title bar
        Fragment[] pages = {home.littleTailEqualizerFragment, home.deviceMICFragment, home.dacFilterFragment,
                home.usbDeviceSettingFragment, home.deviceStateFragment};
        for (int group = 1; group <= 5; group++) {
            // The drawer is opened from the title bar of whichever page is shown, found by its
            // view class name.
            DeviceScreens.find(shownPage(home).getView(), "NavIconLayout").performClick();
            idle();
            assertTrue(drawerOpen(home));
            // group % 5 turns the fifth pick into group 0. Groups 1 to 4 map to pages[0..3], and
            // group 5 picks item 0, which shows deviceStateFragment, pages[4].
            menu.performItemClick(null, group % 5, 0);
            idle();
            assertFalse(drawerOpen(home));
            assertSame(pages[group - 1], shownPage(home));
        }
        assertTrue(((RadioButton) home.findViewById(R.id.home_tab_setting)).isChecked());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPress() {
        HomeActivity home = openHome(0);
        click(home, R.id.home_tab_control);
        home.showNavbar();
        idle();

        // The first back only closes the drawer.
        home.onBackPressed();
        idle();
        assertFalse(drawerOpen(home));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second press shows the exit_remain toast and keeps Home open; the third finishes it.
        assertEquals(home.getString(R.string.exit_remain), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsPageStoresItsSwitchesAndTheSoundSwitchTakesTheVolumeKeys() {
        HomeActivity home = openHome(0);
        click(home, R.id.home_tab_setting);
        View page = home.settingFragment.getView();

        CheckBox autoConnect = page.findViewById(R.id.cb_auto_connect);
        // Auto-connect starts checked, and unchecking it stores share_auto_connect false.
        assertTrue(autoConnect.isChecked());
        autoConnect.performClick();
        assertFalse(prefs().getBoolean("share_auto_connect", true));

        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Volume keys go to the system until the sound switch stores usb_dac_switch true. After
        // that Home consumes them and toasts the step.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        page.findViewById(R.id.cb_sound_control).performClick();
        assertTrue(prefs().getBoolean("usb_dac_switch", false));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        assertEquals("声音调大5", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rlConnectList).performClick();
        assertEquals(ConnectListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back on the settings page opens the drawer.
        page.findViewById(R.id.ll_back).performClick();
        idle();
        assertTrue(drawerOpen(home));
    }

    @Test
    public void withoutNetworkTheLibraryOffersTheWifiPickerAndSearchesOnceItIsBack() throws Exception {
        discovery = DeviceDiscovery.start("127.0.0.1", 38090);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored once the no-network path has been
        // checked.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = openHome(0);
        assertSame(home.noWifiFragment, shownPage(home));
        View page = home.noWifiFragment.getView();

        page.findViewById(R.id.btnSetNetwork).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(home).getNextStartedActivity().getAction());

        page.findViewById(R.id.btnReconnectNetwork).performClick();
        // With no network, reconnect only toasts and starts nothing.
        assertEquals("打开设备网络后再试", ShadowToast.getTextOfLatestToast());

        // no device stored: reconnecting searches and lists what answers
        shadowOf(cm).setActiveNetworkInfo(online);
        // past the button's 1 s guard against double taps
        Thread.sleep(1100);
        // Both the wall clock and the looper clock move past one second, so the guard passes
        // whichever clock it measures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        page.findViewById(R.id.btnReconnectNetwork).performClick();
        // the answers come back on the discovery threads; the list is read 2 s after the tap
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MulticastDiscoverActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a page left within the 2 s opens no list when the search ends
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        page.findViewById(R.id.btnReconnectNetwork).performClick();
        // The page is removed within the two seconds, before the search result would be read.
        home.getSupportFragmentManager().beginTransaction().remove(home.noWifiFragment).commitNow();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void typedAddressLogsInAtTheStoredPortAndShowsTheLibrary() throws Exception {
        // Port 0 lets the server pick a free port, which is stored for the old device. The device
        // is then marked not current.
        device = DeviceHttp.start(0);
        ConnectDBDao dao = ConnectDBDao.getInstance(context);
        dao.addConnectDevice("Old", "M", "127.0.0.1", "", "u", "p", "not_connect_device", 0, device.getPort());
        String id = dao.getIPColumn("127.0.0.1").get_id();
        dao.updateIsCurrent(id, false);
        HomeActivity home = openHome(0);
        View page = home.noConnectFragment.getView();

        // 127.0.0.1 as one number
        ((EditText) page.findViewById(R.id.edConnectStr)).setText("2130706433");
        // The typed address logs in at the port stored for that address. On success the stored
        // name and model are replaced by the device's, it becomes current, and the library shows.
        page.findViewById(R.id.btnConnect).performClick();
        waitFor(Duration.ZERO, () -> HomeActivity.isConnect);
        idle();

        ConnectDeviceEntity stored = dao.getColumn(id);
        assertEquals("Solink 播放机", stored.getName());
        assertEquals("SL-1", stored.getModel());
        assertEquals(id, dao.getCurrentConnectColumn().get_id());
        assertEquals(home.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
        assertSame(home.browseFragment, shownPage(home));
    }

    @Test
    public void emptyFieldsLogInToTheCurrentDeviceAtItsStoredPort() throws Exception {
        device = DeviceHttp.start(0);
        ConnectDBDao dao = ConnectDBDao.getInstance(context);
        dao.addConnectDevice("Old", "M", "127.0.0.1", "", "u", "p", "not_connect_device", 0, device.getPort());
        HomeActivity home = openHome(0);

        // With an empty field the login goes to the current device, and its port is stored as a
        // string.
        home.noConnectFragment.getView().findViewById(R.id.btnConnect).performClick();
        waitFor(Duration.ZERO, () -> HomeActivity.isConnect);
        idle();
        assertEquals(String.valueOf(device.getPort()), dao.getCurrentConnectColumn().getPort());
    }

    @Test
    public void failedLoginAtTheStoredPortForgetsTheDevice() throws Exception {
        ConnectDBDao dao = ConnectDBDao.getInstance(context);
        // nothing listens on port 1
        dao.addConnectDevice("Old", "M", "127.0.0.1", "", "u", "p", "not_connect_device", 0, 1);
        HomeActivity home = openHome(0);
        View page = home.noConnectFragment.getView();

        ((EditText) page.findViewById(R.id.edConnectStr)).setText("2130706433");
        page.findViewById(R.id.btnConnect).performClick();
        waitFor(Duration.ZERO, () -> dao.getIPColumn("127.0.0.1") == null);
        assertEquals(home.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(HomeActivity.isConnect);
    }
}
