/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.usb.spv;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Observer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDevice;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.DeviceEvent;
import net.zalrofen.usb.spv.Message;
import net.zalrofen.usb.spv.Odt_api;
import net.zalrofen.usb.spv.Spv_app;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

@RunWith(value=RobolectricTestRunner.class)
@Config(shadows={StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class Odt_apiTest {
    private final List<DeviceEvent> events = new ArrayList<DeviceEvent>();
    private final Observer<DeviceEvent> observer = this.events::add;

    @After
    public void tearDown() {
        LiveEventBus.get((String)DeviceEvent.class.getName(), DeviceEvent.class).removeObserver(this.observer);
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    static byte[] image() {
        byte[] img = new byte[5096];
        Odt_apiTest.put(img, 4, 1079398483);
        Odt_apiTest.put(img, 12, 1329679616);
        Odt_apiTest.put(img, 20, 512);
        Odt_apiTest.put(img, 24, 528);
        Odt_apiTest.put(img, 28, 2);
        System.arraycopy("HEAD".getBytes(), 0, img, 32, 4);
        Odt_apiTest.put(img, 36, 0);
        Odt_apiTest.put(img, 40, 4096);
        System.arraycopy("APP1".getBytes(), 0, img, 48, 4);
        Odt_apiTest.put(img, 52, 0x10001000);
        Odt_apiTest.put(img, 56, 1000);
        System.arraycopy("2024-01-01\u0000".getBytes(), 0, img, 512, 11);
        System.arraycopy("12:00:00\u0000".getBytes(), 0, img, 528, 9);
        for (int i = 4096; i < img.length; ++i) {
            img[i] = (byte)(i * 7);
        }
        return img;
    }

    private static void put(byte[] b, int at, int v) {
        System.arraycopy(Message.intToBytes((int)v), 0, b, at, 4);
    }

    private static int flashInt(UsbDac dac, int at) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; ++i) {
            b[i] = (Byte)dac.flash.get(at + i);
        }
        return Message.bytesToInt((byte[])b, (int)0);
    }

    @Test
    public void firmwareUpdateRunsFromUpdateModeToReboot() throws Exception {
        int i;
        UsbDac dac = UsbDac.plugIn((boolean)true);
        AppManager.getInstance().init(false);
        LiveEventBus.get((String)DeviceEvent.class.getName(), DeviceEvent.class).observeForever(this.observer);
        MBConnection con = MBDeviceManager.getInstance().getDevCon();
        Odt_api.getInstance().odt_init(con.usbDevice, con.usbDeviceConnection);
        Assert.assertEquals((long)0L, (long)Odt_api.getInstance().toUpdateState());
        Shadows.shadowOf((Looper)Looper.getMainLooper()).idle();
        MBDevice boot = (MBDevice)this.events.get((int)(this.events.size() - 1)).data1;
        Assert.assertEquals((long)1638L, (long)boot.vid);
        Assert.assertEquals((long)2184L, (long)boot.pid);
        con = MBDeviceManager.getInstance().getDevCon();
        Odt_api.getInstance().odt_init(con.usbDevice, con.usbDeviceConnection);
        ArrayList progress = new ArrayList();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 7) {
                progress.add((Integer)msg.obj);
            }
            return true;
        });
        byte[] img = Odt_apiTest.image();
        int file1Sum = 0;
        for (i = 4096; i < img.length; ++i) {
            file1Sum += img[i] & 0xFF;
        }
        Assert.assertEquals((long)0L, (long)Odt_api.getInstance().update(handler, (InputStream)new ByteArrayInputStream(img)));
        Shadows.shadowOf((Looper)Looper.getMainLooper()).idle();
        for (i = 0; i < 1000; ++i) {
            Assert.assertEquals((long)img[4096 + i], (long)((Byte)dac.flash.get(0x10001000 + i)).byteValue());
        }
        Assert.assertEquals((long)1329679681L, (long)Odt_apiTest.flashInt(dac, 12));
        Assert.assertEquals((long)file1Sum, (long)Odt_apiTest.flashInt(dac, 60));
        Assert.assertTrue((progress.contains(0) && progress.size() == 20 ? 1 : 0) != 0);
        Assert.assertEquals((long)1L, (long)dac.reboots);
        Assert.assertEquals((long)12599L, (long)((MBDevice)this.events.get((int)(this.events.size() - 1)).data1).vid);
    }

    @Test
    public void imageIsRefusedWhenShortOrWithoutMagicOrUserFlag() {
        Assert.assertEquals((long)0L, (long)new Spv_app().try_decode(Odt_apiTest.image()));
        Assert.assertEquals((long)-1L, (long)new Spv_app().try_decode(new byte[4095]));
        byte[] noMagic = Odt_apiTest.image();
        noMagic[4] = 0;
        Assert.assertEquals((long)-1L, (long)new Spv_app().try_decode(noMagic));
        byte[] badFlag = Odt_apiTest.image();
        badFlag[13] = 0;
        Assert.assertEquals((long)-1L, (long)new Spv_app().try_decode(badFlag));
        byte[] fileOutside = Odt_apiTest.image();
        Odt_apiTest.put(fileOutside, 56, 2000);
        Assert.assertEquals((long)-1L, (long)new Spv_app().try_decode(fileOutside));
    }
}
