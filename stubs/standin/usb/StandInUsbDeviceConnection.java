/*
 * Stand-in for the USB link under Robolectric (a shadow of UsbDeviceConnection): bulk transfers go to
 * the UsbDac session the connection was opened for; claiming and choosing interfaces always succeed.
 */
package standin.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(UsbDeviceConnection.class)
public class StandInUsbDeviceConnection {
    @RealObject
    private UsbDeviceConnection real;

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return session() != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return session() != null;
    }

    @Implementation
    protected boolean setInterface(UsbInterface intf) {
        return session() != null;
    }

    @Implementation
    protected void close() {
        synchronized (UsbDac.class) {
            UsbDac.sessions.remove(real);
        }
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /**
     * The timeout is ignored: an IN transfer with no queued reply gives -1 at once, where Android
     * blocks until data arrives or the timeout passes.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbDac.Session s = session();
        if (s == null) return -1;
        return s.transfer(endpoint.getDirection() == UsbConstants.USB_DIR_OUT, buffer, offset, length);
    }

    private UsbDac.Session session() {
        synchronized (UsbDac.class) {
            return UsbDac.sessions.get(real);
        }
    }
}
