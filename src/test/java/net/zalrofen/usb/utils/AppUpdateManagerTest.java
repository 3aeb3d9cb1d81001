/*
 * Robolectric tests of the firmware check in AppUpdateManager. Each test sets the firmware version
 * that AccountStandIn offers, may change the attached UsbDac's version or the battery level, then
 * waits on the LiveData from getUpdateBinInfo and checks the UpdateBinEvent it delivers. Before
 * each test, setUp starts AccountStandIn, plugs in the DAC, initialises AppManager and sets the
 * battery to 80%. After each test, tearDown releases the device and unregisters the state
 * listener, so the next test starts without the previous one's device.
 */
package net.zalrofen.usb.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.event.UpdateBinEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.util.HashMap;

import standin.account.AccountStandIn;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The firmware check against the account stand-in, with the USB DAC stand-in (version V1.0.0) attached. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class AppUpdateManagerTest {
    private final byte[] firmware = {1, 2, 3, 4, 5};

    @Before
    public void setUp() throws Exception {
        try {
            AccountStandIn.start();
        } catch (BindException e) {
            // started by a test class in another Robolectric sandbox
        }
        UsbDac.plugIn(true);
        AppManager.getInstance().init(false);
        // 80% is well above the 10% that aLowBatteryStopsTheCheck uses, so the other tests are not
        // refused for low battery.
        setBattery(80);
    }

    @After
    public void tearDown() {
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
    }

    // Sets BATTERY_PROPERTY_CAPACITY on the Robolectric shadow of the app's BatteryManager, so
    // code that reads that property gets percent.
    private static void setBattery(int percent) {
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    // Polls every 10 ms for up to 10 s and returns the value, or null on timeout, in which case
    // the caller's assertions fail with a NullPointerException.
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Under Robolectric, tasks posted to the main looper run only when the test idles it,
            // so without this an update posted from a background thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void offersTheServersNewerFirmwareAndDownloadsIt() throws Exception {
        AccountStandIn.setFirmware("V2.0.0", firmware);
        AppUpdateManager manager = new AppUpdateManager();
        UpdateBinEvent event = await(manager.getUpdateBinInfo());
        // The event's message is the assertion text, so a failed check reports the manager's
        // reason.
        assertTrue(event.getMessage(), event.isOk());
        assertEquals("V2.0.0", event.getVersion());
        HashMap<String, Object> file = await(manager.downLoadBinFile(event.getDownloadUrl(), event.getMd5(), false));
        assertEquals(200, file.get("code"));
        assertArrayEquals(firmware, (byte[]) file.get("data"));

        // a file that doesn't match the server's MD5 is not handed on
        HashMap<String, Object> other = await(manager.downLoadBinFile(event.getDownloadUrl(), "0123456789abcdef0123456789abcdef", false));
        // An MD5 mismatch gives code 0 and no data, where a match gave code 200 and the bytes.
        assertEquals(0, other.get("code"));
        assertNull(other.get("data"));
    }

    @Test
    public void versionPartsCompareAsNumbers() throws Exception {
        // As strings, "10" sorts before "9", so V1.0.10 counts as newer only if each part is
        // compared as a number.
        UsbDac.current().version = "V1.0.9";
        AccountStandIn.setFirmware("V1.0.10", firmware);
        UpdateBinEvent event = await(new AppUpdateManager().getUpdateBinInfo());
        assertTrue(event.getMessage(), event.isOk());
    }

    @Test
    public void theSameVersionIsNoUpdate() throws Exception {
        // The server's "1.0.0" has no V, yet it equals the device's V1.0.0, so the prefix does not
        // count in the comparison.
        AccountStandIn.setFirmware("1.0.0", firmware);
        UpdateBinEvent event = await(new AppUpdateManager().getUpdateBinInfo());
        assertFalse(event.isOk());
        // On a refusal the event carries the device's version and a message that says the firmware
        // is already the latest.
        assertEquals("V1.0.0", event.getVersion());
        assertEquals("当前版本已经是最新,无需升级", event.getMessage());
    }

    @Test
    public void aLowBatteryStopsTheCheck() throws Exception {
        setBattery(10);
        UpdateBinEvent event = await(new AppUpdateManager().getUpdateBinInfo());
        assertFalse(event.isOk());
        assertEquals("电量少于10%,请先充电后升级固件", event.getMessage());
    }
}
