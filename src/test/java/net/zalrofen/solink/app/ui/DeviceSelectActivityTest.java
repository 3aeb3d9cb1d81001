/*
 * Tests the connect-type picker row by row and through its drawer. Tapping row 0 or row 2 stores 0
 * or 2 under connect_device_type in the app's shared preferences, which storedType reads back. Row
 * 0 then starts MulticastDiscoverActivity with the devices that answered a local discovery
 * responder. Row 2 opens HomeActivity only while a USB decoder is attached through the shadowed
 * USB classes. The drawer's first two entries open the About page and the start-up settings page,
 * which are then driven in turn.
 */
package net.zalrofen.solink.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.util.AppInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.device.DeviceDiscovery;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/**
 * Choosing how to connect: the network player (discovery, then the devices found), the USB
 * decoder (Home once it is plugged in), and the drawer's About and start-up settings screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class DeviceSelectActivityTest {

    // A fresh picker is built in setUp for each test.
    private DeviceSelectActivity select;
    // Set only by the discovery test, and stopped in tearDown when present.
    private DeviceDiscovery discovery;

    @Before
    public void setUp() {
        // a decoder another test class left plugged in
        UsbDac.unplug();
        AppStatusManager.get().setNormal();
        select = Robolectric.buildActivity(DeviceSelectActivity.class).setup().get();
        // Idling runs the work the picker posted during setup, so the activity it starts is queued
        // before the queue is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // the permission request the screen starts
        shadowOf(select).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        UsbDac.unplug();
        if (discovery != null) {
            discovery.stop();
        }
    }

    private void tapRow(int position) {
        RecyclerView rows = select.findViewById(R.id.rv_device);
        // The tap is made on the row's cl_device view inside the holder's item view.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cl_device).performClick();
    }

    private int storedType() {
        // Reads the same preferences file and key that the picker writes. The value is -1 when
        // nothing has been stored.
        return select.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .getInt("connect_device_type", -1);
    }

    @Test
    public void choosingTheNetworkPlayerListsTheDevicesDiscovered() throws Exception {
        // null if its port is taken
        discovery = DeviceDiscovery.start("127.0.0.1", 38090);

        // Row 0 is the network player and stores 0 as the connect type.
        tapRow(0);
        assertEquals(0, storedType());

        // the answers come back on the discovery threads; the list is read 0.5 s after the tap
        Thread.sleep(1500);
        // Advancing the paused looper by exactly the 0.5 s delay runs the posted read of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(MulticastDiscoverActivity.class.getName(), next.getComponent().getClassName());
        Bundle bundle = next.getBundleExtra("bundle");
        // Set before getParcelableArrayList, so the MulticastJsonEntity objects can be rebuilt
        // from the bundle.
        bundle.setClassLoader(MulticastJsonEntity.class.getClassLoader());
        List<MulticastJsonEntity> found = bundle.getParcelableArrayList("deviceList");
        // Host and port match the values the responder was started with.
        assertEquals("127.0.0.1", found.get(0).getHost());
        assertEquals(38090, found.get(0).getPort());
    }

    @Test
    public void choosingTheUsbDecoderOpensHomeOnlyWhenItIsPluggedIn() {
        // With no decoder attached, row 2 stores 2, shows error_device_not_connected and starts
        // nothing.
        tapRow(2);
        assertEquals(2, storedType());
        assertEquals(select.getString(R.string.error_device_not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());

        UsbDac.plugIn(true);
        tapRow(2);
        // Idles the looper so the work posted by the tap runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void drawerOpensAboutWithItsLinks() {
        // ll_back opens the drawer that holds the ExpandableListView menu.
        select.findViewById(R.id.ll_back).performClick();
        ExpandableListView menu = select.findViewById(R.id.listview);
        // Menu position 0, clicked with no view, opens About.
        menu.performItemClick(null, 0, 0);
        Intent about = shadowOf(select).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The version label is V followed by AppInfoUtil.getVersion.
        assertEquals("V" + AppInfoUtil.getVersion(page), ((TextView) page.findViewById(R.id.tv_version)).getText().toString());

        page.findViewById(R.id.tv_net_address).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://" + page.getString(R.string.about_address), web.getDataString());

        page.findViewById(R.id.tvPrivateProtocol).performClick();
        Intent protocol = shadowOf(page).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        // The privacy link opens ProtocolActivity with TYPE set to privacy.
        assertEquals("privacy", protocol.getStringExtra("TYPE"));
    }

    @Test
    public void drawerSettingsKeepTheDefaultConnectChoice() {
        select.findViewById(R.id.ll_back).performClick();
        ExpandableListView menu = select.findViewById(R.id.listview);
        // Menu position 1 opens InitSettingActivity.
        menu.performItemClick(null, 1, 0);
        Intent settings = shadowOf(select).getNextStartedActivity();
        assertEquals(InitSettingActivity.class.getName(), settings.getComponent().getClassName());

        InitSettingActivity page = Robolectric.buildActivity(InitSettingActivity.class, settings).setup().get();
        assertEquals("设置", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        CheckBox defaultConnect = page.findViewById(R.id.cb_default_connect);
        // Default-connect starts unchecked on fresh preferences.
        assertFalse(defaultConnect.isChecked());
        defaultConnect.performClick();

        SharedPreferences prefs = page.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        // The click writes share_default_connect to the preferences file straight away.
        assertTrue(prefs.getBoolean("share_default_connect", false));
        // A second page built from the same intent reads the stored choice back as checked.
        page = Robolectric.buildActivity(InitSettingActivity.class, settings).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.cb_default_connect)).isChecked());

        page.findViewById(R.id.ll_back).performClick();
        // ll_back finishes the settings page.
        assertTrue(page.isFinishing());
    }
}
