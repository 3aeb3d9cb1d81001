/*
 * Checks how MBDeviceManager follows a UsbDac that is granted, plugged in and unplugged, by
 * watching the DeviceEvents posted on LiveEventBus. Each test observes forever, and tearDown
 * removes the observer and releases the device so the next test starts clean. The assertions treat
 * event code 12 as the device being opened and code 11 as its release.
 */
package net.zalrofen.usb.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.event.DeviceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class MBDeviceManagerTest {
    private final List<DeviceEvent> events = new ArrayList<>();
    // A plain list is enough, because LiveEventBus delivers to the observer on the main looper
    // that the test thread drives.
    private final Observer<DeviceEvent> observer = events::add;

    @After
    public void tearDown() {
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).removeObserver(observer);
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    @Test
    public void dacWithoutPermissionIsOpenedOnceWhenTheUserAllows() {
        // The observer is attached before the DAC is plugged in, so it catches the open event that
        // init triggers.
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).observeForever(observer);
        // Passing false plugs the DAC in without permission, so opening it waits for the grant.
        UsbDac.plugIn(false);

        AppManager.getInstance().init(false);
        // Idling two seconds of main-looper time lets the permission grant and the open that
        // follows it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DeviceEvent connected = null;
        int opened = 0;
        // Counts every code-12 event rather than stopping at the first, so a second open after one
        // grant would fail the check.
        for (DeviceEvent e : events) {
            if (e.what == 12) {
                connected = e;
                opened++;
            }
        }
        assertEquals("one grant opens the device once", 1, opened);
        // The open event carries the opened MBDevice in data1.
        MBDevice device = (MBDevice) connected.data1;
        assertEquals(UsbDac.VID, device.vid);
        assertEquals(UsbDac.PID, device.pid);
        assertEquals("AE6", device.productName);
        assertEquals("ZalroFen", device.manufacturerName);
        assertTrue(MBDeviceManager.getInstance().curDeviceIsConnected());
    }

    @Test
    public void unpluggingReleasesTheConnection() {
        UsbDac.plugIn(true);
        AppManager.getInstance().init(false);
        // Attached after init, so only events from the unplug onward are recorded.
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).observeForever(observer);
        assertTrue(MBDeviceManager.getInstance().curDeviceIsConnected());

        UsbDac.unplug();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(11, events.get(events.size() - 1).what);
        assertNull(MBDeviceManager.getInstance().getDevCon());
    }

    @Test
    public void unpluggingAnotherDeviceKeepsTheConnection() {
        UsbDac.plugIn(true);
        AppManager.getInstance().init(false);
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).observeForever(observer);

        // A detach broadcast for a blank UsbDevice rather than the DAC, which must not release the
        // DAC's connection.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, Shadow.newInstanceOf(UsbDevice.class)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.stream().noneMatch(e -> e.what == 11));
        assertTrue(MBDeviceManager.getInstance().curDeviceIsConnected());
        // Unplugs the DAC here so the next test does not find it still plugged in.
        UsbDac.unplug();
    }
}
