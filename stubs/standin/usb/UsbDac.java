/*
 * Stand-in for the USB DAC (for Robolectric, its host here): one device with two identities. As the
 * DAC (vid 0x3137, pid 0x0001) it answers the 64-byte command frames (byte 0 0x4B, byte 1 0x01 write /
 * 0x80 read, byte 2 command) from its own state; after the "enter update mode" packets it leaves the
 * bus and comes back as its bootloader (vid 0x0666, pid 0x0888), which speaks the "BUXX" firmware
 * frames in 512-byte packets. StandInUsbManager and StandInUsbDeviceConnection put it behind
 * android.hardware.usb.
 */
package standin.usb;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class UsbDac {
    public static final int VID = 0x3137, PID = 0x0001;
    public static final int BOOT_VID = 0x0666, BOOT_PID = 0x0888;
    /** bootloader mode reported by the handshake; its mode word lives at flash address 0 */
    public static final int BOOT_MODE = 0x49214480;

    // the bus: attached devices (by name) and the names that have permission
    static final Map<String, UsbDevice> attached = new LinkedHashMap<>();
    static final Map<String, Boolean> permitted = new HashMap<>();
    static final Map<Object, Session> sessions = new HashMap<>();
    private static UsbDac current;

    // DAC state
    public String productName = "AE6";
    public String version = "V1.0.0";
    public int dacValue, dacStep, brightness, mute, screenOn, volumeLock, uacMode, lineControl;
    public int firOpen, filterIndex, iirOpen, keyMode, lastKey;
    public short adcGain;
    public final byte[][] stagedEq = new byte[16][], appliedEq = new byte[16][], savedEq = new byte[16][];
    public int settingSaves;
    public boolean resetDone;
    private boolean updateRequested;
    // bootloader state
    public final Map<Integer, Byte> flash = new HashMap<>();
    public int reboots;

    final UsbDevice dacDevice, bootDevice;

    private UsbDac() {
        defaults();
        dacDevice = device("/dev/bus/usb/001/002", VID, PID, productName, 64);
        bootDevice = device("/dev/bus/usb/001/003", BOOT_VID, BOOT_PID, "Bootloader", 512);
    }

    private void defaults() {
        dacValue = 60; dacStep = 1; brightness = 50; mute = 0; screenOn = 1; volumeLock = 0;
        uacMode = 2; lineControl = 0; firOpen = 1; filterIndex = 0; iirOpen = 0; adcGain = 0;
        Arrays.fill(stagedEq, null);
        Arrays.fill(appliedEq, null);
    }

    /** The DAC as plugged in now (none before plugIn). */
    public static UsbDac current() {
        return current;
    }

    /** Plugs the DAC in; with granted the user has allowed the app before. */
    public static synchronized UsbDac plugIn(boolean granted) {
        if (current == null) current = new UsbDac();
        current.attach(current.dacDevice, granted);
        return current;
    }

    public static synchronized void unplug() {
        if (current == null) return;
        current.detach(current.dacDevice);
        current.detach(current.bootDevice);
    }

    /** Forgets every device and permission (Robolectric resets between tests). */
    static synchronized void reset() {
        attached.clear();
        permitted.clear();
        sessions.clear();
        current = null;
    }

    void attach(UsbDevice d, boolean granted) {
        synchronized (UsbDac.class) {
            attached.put(d.getDeviceName(), d);
            if (granted) permitted.put(d.getDeviceName(), true);
        }
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, d);
    }

    void detach(UsbDevice d) {
        synchronized (UsbDac.class) {
            if (attached.remove(d.getDeviceName()) == null) return;
        }
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, d);
    }

    private static void broadcast(String action, UsbDevice d) {
        Application app = ActivityThread.currentApplication();
        if (app == null) return;
        Intent intent = new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, d);
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }

    /** One interface per identity: HID (class 3), interrupt OUT at index 0, interrupt IN at index 1. */
    private static UsbDevice device(String name, int vid, int pid, String product, int packet) {
        UsbEndpoint out = new UsbEndpoint(0x01, 3, packet, 1);
        UsbEndpoint in = new UsbEndpoint(0x81, 3, packet, 1);
        UsbInterface hid = new UsbInterface(0, 0, "control", 3, 0, 0);
        hid.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration config = new UsbConfiguration(1, "default", 0x80, 50);
        config.setInterfaces(new Parcelable[]{hid});
        return new UsbDevice.Builder(name, vid, pid, 0, 0, 0, "ZalroFen", product, "1.00",
                new UsbConfiguration[]{config}, "0001", true, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    /** What one opened connection talks to: the identity it was opened for, and its pending replies. */
    static class Session {
        final UsbDac dac;
        final boolean bootloader;
        final Map<Thread, byte[]> replies = new HashMap<>();
        final ByteArrayOutputStream rx = new ByteArrayOutputStream();
        int readAddr, readLeft, writeAddr;

        Session(UsbDac dac, boolean bootloader) {
            this.dac = dac;
            this.bootloader = bootloader;
        }

        /** A transfer on the OUT (host to device) or IN endpoint; returns the bytes moved or -1. */
        synchronized int transfer(boolean toDevice, byte[] buf, int offset, int length) {
            if (toDevice) {
                byte[] data = Arrays.copyOfRange(buf, offset, offset + length);
                if (bootloader) dac.bootPacket(this, data);
                else dac.command(this, data);
                return length;
            }
            byte[] reply = replies.remove(Thread.currentThread());
            if (reply == null) return -1;
            int n = Math.min(length, reply.length);
            System.arraycopy(reply, 0, buf, offset, n);
            return n;
        }
    }

    // ---- DAC command frames ----

    synchronized void command(Session s, byte[] f) {
        if (f.length < 4 || f[0] != 0x4B) return;
        int cmd = f[2] & 0xFF;
        if ((f[1] & 0xFF) == 0x80) {
            if (cmd == 0x0D) return; // second "enter update mode" packet: nothing to answer
            s.replies.put(Thread.currentThread(), reply(cmd, f[3]));
        } else if (f[1] == 0x01) {
            write(cmd, f);
        }
    }

    private byte[] reply(int cmd, byte pre) {
        byte[] r = new byte[64];
        r[0] = 0x4B; r[1] = (byte) 0x80; r[2] = (byte) cmd; r[3] = pre;
        switch (cmd) {
            case 0x02: r[4] = (byte) adcGain; r[5] = (byte) (adcGain >> 8); break;
            case 0x07: r[4] = 2; r[5] = (byte) dacValue; r[6] = (byte) dacStep; break;
            case 0x0C: text(r, version); break;
            case 0x0E: r[4] = 0x00; r[5] = 0x44; r[6] = 0x21; r[7] = 0x49; break;
            case 0x1E: r[4] = (byte) uacMode; break;
            case 0x50: text(r, productName); break;
            case 0x51: r[4] = (byte) screenOn; break;
            case 0x52: r[4] = (byte) brightness; break;
            case 0x54: r[4] = (byte) mute; break;
            case 0x58: r[4] = (byte) firOpen; r[5] = (byte) filterIndex; r[6] = (byte) iirOpen; break;
            case 0x59: // hardware info: one byte each from 4 to 27, three LE ints from 28
                r[4] = 6; r[7] = 1; r[11] = 1; r[14] = 1; r[15] = 1; r[16] = 1; r[17] = 1; r[18] = 1;
                r[19] = 1; r[21] = 1;
                le(r, 28, 768000); le(r, 32, 512); le(r, 36, 768000);
                break;
            case 0x60: r[4] = (byte) lineControl; break;
            case 0x61: r[4] = (byte) volumeLock; break;
            default: break;
        }
        return r;
    }

    private void write(int cmd, byte[] f) {
        switch (cmd) {
            case 0x01: System.arraycopy(appliedEq, 0, savedEq, 0, savedEq.length); break;
            case 0x02: if (f[3] == 2) adcGain = (short) ((f[4] & 0xFF) | (f[5] << 8)); break;
            case 0x04: settingSaves++; break;
            case 0x07: dacValue = f[5] & 0xFF; dacStep = f[6] & 0xFF; break;
            case 0x09: stagedEq[f[5] & 0x0F] = f.clone(); break;
            case 0x0A: System.arraycopy(stagedEq, 0, appliedEq, 0, appliedEq.length); break;
            case 0x0D: updateRequested = true; break;
            case 0x12: keyMode = f[4]; lastKey = f[6]; break;
            case 0x17: defaults(); resetDone = true; break;
            case 0x1E: uacMode = f[4]; break;
            case 0x51: screenOn = f[4]; break;
            case 0x52: brightness = f[4]; break;
            case 0x54: mute = f[5]; break;
            case 0x58:
                if (f[4] == 0) { firOpen = f[5]; filterIndex = f[6]; } else { iirOpen = f[5]; }
                break;
            case 0x60: lineControl = f[4]; break;
            case 0x61: volumeLock = f[4]; break;
            case 0xFF: // last "enter update mode" packet: the DAC restarts as its bootloader
                if (updateRequested) {
                    updateRequested = false;
                    detach(dacDevice);
                    attach(bootDevice, true);
                }
                break;
            default: break;
        }
    }

    private static void text(byte[] r, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, r, 4, Math.min(b.length, 60));
    }

    private static void le(byte[] r, int at, int v) {
        for (int i = 0; i < 4; i++) r[at + i] = (byte) (v >> (8 * i));
    }

    private static int le(byte[] r, int at) {
        return (r[at] & 0xFF) | (r[at + 1] & 0xFF) << 8 | (r[at + 2] & 0xFF) << 16 | (r[at + 3] & 0xFF) << 24;
    }

    // ---- bootloader: "BUXX" frames, header 14 bytes (magic, cmd, seq, flag, length, CRC32 of bytes 0..9),
    // then content and its CRC32 when length > 0; all little-endian ----

    synchronized void bootPacket(Session s, byte[] packet) {
        s.rx.write(packet, 0, packet.length);
        byte[] b = s.rx.toByteArray();
        if (b.length < 14 || b[0] != 'B' || b[1] != 'U' || b[2] != 'X' || b[3] != 'X') {
            s.rx.reset();
            return;
        }
        int len = (b[8] & 0xFF) | (b[9] & 0xFF) << 8;
        int total = 14 + (len > 0 ? len + 4 : 0);
        if (b.length < total) return; // the frame goes on in the next packet
        s.rx.reset();
        if (crc(b, 0, 10) != le(b, 10)) return;
        byte[] content = Arrays.copyOfRange(b, 14, 14 + len);
        if (len > 0 && crc(content, 0, len) != le(b, 14 + len)) return;
        int cmd = (b[4] & 0xFF) | (b[5] & 0xFF) << 8;
        byte[] answer = bootCommand(s, cmd, content);
        if (answer != null) s.replies.put(Thread.currentThread(), frame(cmd + 0x100, answer));
    }

    private byte[] bootCommand(Session s, int cmd, byte[] c) {
        switch (cmd) {
            case 0x110: { // handshake: mode word at bytes 40..43
                byte[] r = new byte[44];
                le(r, 40, BOOT_MODE);
                return r;
            }
            case 0x122: s.readAddr = le(c, 0); s.readLeft = le(c, 4); return new byte[0];
            case 0x123: {
                int n = Math.max(0, Math.min(256, s.readLeft));
                byte[] r = new byte[n];
                for (int i = 0; i < n; i++) {
                    Byte v = flash.get(s.readAddr + i);
                    r[i] = v == null ? (byte) 0xFF : v;
                }
                s.readAddr += n;
                s.readLeft -= n;
                return r;
            }
            case 0x120: s.writeAddr = le(c, 0); return new byte[0];
            case 0x121:
                for (byte v : c) flash.put(s.writeAddr++, v);
                return new byte[]{0};
            case 0x124: // end and reboot: the bootloader leaves the bus and the DAC comes back
                reboots++;
                detach(bootDevice);
                attach(dacDevice, true);
                return new byte[0];
            default:
                return null;
        }
    }

    private static byte[] frame(int cmd, byte[] content) {
        byte[] f = new byte[14 + (content.length > 0 ? content.length + 4 : 0)];
        f[0] = 'B'; f[1] = 'U'; f[2] = 'X'; f[3] = 'X';
        f[4] = (byte) cmd; f[5] = (byte) (cmd >> 8);
        f[8] = (byte) content.length; f[9] = (byte) (content.length >> 8);
        le(f, 10, crc(f, 0, 10));
        if (content.length > 0) {
            System.arraycopy(content, 0, f, 14, content.length);
            le(f, 14 + content.length, crc(content, 0, content.length));
        }
        return f;
    }

    private static int crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return (int) c.getValue();
    }
}
