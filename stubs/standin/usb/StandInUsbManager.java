/*
 * Stand-in for the USB host service under Robolectric (a shadow of UsbManager): lists the devices
 * UsbDac has attached, keeps their permissions, answers requestPermission the way Android does after
 * the user allows (grants, then sends the app's PendingIntent with EXTRA_DEVICE and
 * EXTRA_PERMISSION_GRANTED), and opens connections to UsbDac. Use with StandInUsbDeviceConnection:
 * @Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class}).
 */
package standin.usb;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;

@Implements(UsbManager.class)
public class StandInUsbManager {

    @Implementation
    protected HashMap<String, UsbDevice> getDeviceList() {
        synchronized (UsbDac.class) {
            return new HashMap<>(UsbDac.attached);
        }
    }

    @Implementation
    protected boolean hasPermission(UsbDevice device) {
        synchronized (UsbDac.class) {
            return UsbDac.permitted.containsKey(device.getDeviceName());
        }
    }

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        synchronized (UsbDac.class) {
            UsbDac.permitted.put(device.getDeviceName(), true);
        }
        Intent result = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        try {
            pi.send(ActivityThread.currentApplication(), 0, result);
        } catch (PendingIntent.CanceledException e) {
            // the app cancelled its request
        }
    }

    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        synchronized (UsbDac.class) {
            UsbDac dac = UsbDac.current();
            if (dac == null || !UsbDac.attached.containsKey(device.getDeviceName())) return null;
            if (!UsbDac.permitted.containsKey(device.getDeviceName())) {
                throw new SecurityException("User has not given permission to device " + device);
            }
            UsbDeviceConnection connection = new UsbDeviceConnection(device);
            UsbDac.sessions.put(connection, new UsbDac.Session(dac, device.getVendorId() == UsbDac.BOOT_VID
                    && device.getProductId() == UsbDac.BOOT_PID));
            return connection;
        }
    }

    @Resetter
    public static void reset() {
        UsbDac.reset();
    }
}
