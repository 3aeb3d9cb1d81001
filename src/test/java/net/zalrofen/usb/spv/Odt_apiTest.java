/*
 * Runs a firmware update with Odt_api against UsbDac: it switches the DAC to update mode, reopens
 * it under the boot IDs, sends an image and sees it reboot back as the DAC. Device changes arrive
 * as DeviceEvents on LiveEventBus, and lastDevice reads the MBDevice from the newest one. After
 * each switch the test fetches the manager's current connection and gives it to odt_init again.
 * The second test feeds Spv_app.try_decode a whole image, one too short, and images with single
 * fields changed.
 */
package net.zalrofen.usb.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDevice;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import standin.account.AccountStandIn;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** A firmware update through Odt_api against the stand-in DAC, and the image rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class Odt_apiTest {
    private final List<DeviceEvent> events = new ArrayList<>();
    private final Observer<DeviceEvent> observer = events::add;

    @After
    public void tearDown() {
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).removeObserver(observer);
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    /** An "SPV@" image of two files: the header file (table, build date/time) and a 1000-byte app at 4096. */
    public static byte[] image() {
        return AccountStandIn.image();
    }

    // Writes v little endian into four bytes starting at offset at.
    private static void put(byte[] b, int at, int v) {
        System.arraycopy(Message.intToBytes(v), 0, b, at, 4);
    }

    // Reads four flash bytes starting at address at and joins them little endian.
    private static int flashInt(UsbDac dac, int at) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = dac.flash.get(at + i);
        }
        return Message.bytesToInt(b, 0);
    }

    private MBDevice lastDevice() {
        return (MBDevice) events.get(events.size() - 1).data1;
    }

    @Test
    public void firmwareUpdateRunsFromUpdateModeToReboot() throws Exception {
        UsbDac dac = UsbDac.plugIn(true);
        AppManager.getInstance().init(false);
        LiveEventBus.get(DeviceEvent.class.getName(), DeviceEvent.class).observeForever(observer);
        MBConnection con = MBDeviceManager.getInstance().getDevCon();
        Odt_api.getInstance().odt_init(con.usbDevice, con.usbDeviceConnection);

        // A return of 0 means the switch was accepted. Idling then delivers the events of the
        // device coming back under the boot IDs.
        assertEquals(0, Odt_api.getInstance().toUpdateState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UsbDac.BOOT_VID, lastDevice().vid);
        assertEquals(UsbDac.BOOT_PID, lastDevice().pid);

        // The device reopened under new IDs, so Odt_api is given the new connection before the
        // update starts.
        con = MBDeviceManager.getInstance().getDevCon();
        Odt_api.getInstance().odt_init(con.usbDevice, con.usbDeviceConnection);
        List<Integer> progress = new ArrayList<>();
        // Collects the Integer carried by each message with what 7, the progress reports the
        // assertions count.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 7) progress.add((Integer) msg.obj);
            return true;
        });
        byte[] img = image();
        // The unsigned byte sum from offset 4096 to the end, which covers the 1000-byte app file,
        // is the value expected in the table at flash offset 60.
        int file1Sum = 0;
        for (int i = 4096; i < img.length; i++) {
            file1Sum += img[i] & 0xFF;
        }

        assertEquals(0, Odt_api.getInstance().update(handler, new ByteArrayInputStream(img)));
        // Idling runs the progress messages posted to the handler and the events of the reboot.
        shadowOf(Looper.getMainLooper()).idle();

        // The app's 1000 bytes are expected in flash starting at 0x10001000, byte for byte.
        for (int i = 0; i < 1000; i++) {
            assertEquals(img[4096 + i], (byte) dac.flash.get(0x10001000 + i));
        }
        assertEquals(0x4F414D41, flashInt(dac, 12));   // user flag patched to ...41
        assertEquals(file1Sum, flashInt(dac, 60));     // file 1's sum written into the table
        // The progress list must include 0 and hold exactly 20 reports.
        assertTrue(progress.contains(0) && progress.size() == 20);
        assertEquals(1, dac.reboots);
        // After the single reboot the newest event shows the device under the DAC's vendor ID
        // again.
        assertEquals(UsbDac.VID, lastDevice().vid);    // back as the DAC
    }

    @Test
    public void imageIsRefusedWhenShortOrWithoutMagicOrUserFlag() {
        assertEquals(0, new Spv_app().try_decode(image()));
        // 4095 bytes, one short of the app file's offset of 4096, is refused.
        assertEquals(-1, new Spv_app().try_decode(new byte[4095]));

        byte[] noMagic = image();
        // Zeroing byte 4 breaks the magic, and the image is refused.
        noMagic[4] = 0;
        assertEquals(-1, new Spv_app().try_decode(noMagic));

        byte[] badFlag = image();
        // Byte 13 falls inside the user flag at offsets 12 to 15, whose value the update test
        // checks.
        badFlag[13] = 0;
        assertEquals(-1, new Spv_app().try_decode(badFlag));

        byte[] fileOutside = image();
        // Writing 2000 at offset 56, next to file 1's sum at 60, makes a file reach outside the
        // image, which is refused.
        put(fileOutside, 56, 2000);
        assertEquals(-1, new Spv_app().try_decode(fileOutside));
    }
}
