/*
 * Sends AppManager's DAC commands over USB to a UsbDac plugged in with permission, then reads each
 * setting back with a read command. Reads report through an MBDataCallbackAdapter: the reader
 * queues each result, or an empty array on error, and reply waits up to five seconds for a 64-byte
 * report. setUp plugs in the DAC and initialises AppManager before each test. tearDown releases
 * the device and unregisters its receivers, so the next test starts with nothing open.
 */
package net.zalrofen.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** AppManager's device commands, written to the stand-in DAC and read back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class AppManagerDeviceTest {
    // A blocking queue so reply can wait for a report that arrives after the read call returns.
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final MBDataCallbackAdapter reader = new MBDataCallbackAdapter() {
        @Override
        public void onMBDataReadResult(int cmd, int result, byte[] data) {
            replies.add(data);
        }

        @Override
        public void onMBDataReadError(int cmd, int result, byte[] data) {
            // An empty array fails reply's length check, so a read error shows as a failed
            // assertion rather than a timeout.
            replies.add(new byte[0]);
        }
    };
    private UsbDac dac;

    @Before
    public void setUp() {
        // The true argument plugs the DAC in with permission, which lets init open it straight
        // away, as the assertion below checks.
        dac = UsbDac.plugIn(true);
        AppManager.getInstance().init(false);
        assertTrue(MBDeviceManager.getInstance().curDeviceIsConnected());
    }

    @After
    public void tearDown() {
        MBDeviceManager.getInstance().releaseDevice();
        MBDeviceManager.getInstance().unregisterDeviceStateLister();
        MBDeviceManager.getInstance().unregisterUsbPermissionReceiver();
    }

    private byte[] reply() throws InterruptedException {
        byte[] data = replies.poll(5, TimeUnit.SECONDS);
        // Both a missing reply (null after five seconds) and one of the wrong size fail with "no
        // reply".
        assertTrue("no reply", data != null && data.length == 64);
        return data;
    }

    @Test
    public void volumeIsWrittenAndReadBack() throws Exception {
        AppManager.getInstance().updateDACOffset(84, 5);
        AppManager.getInstance().readDACOffset(reader);

        // Masking with 0xFF reads byte 5 as unsigned, so values above 127 would still compare
        // equal.
        assertEquals(84, reply()[5] & 0xFF);
        // The step is checked on the DAC's side, since the read reply is only checked for the
        // value.
        assertEquals(5, dac.dacStep);
    }

    @Test
    public void muteIsWrittenAndReadBack() throws Exception {
        AppManager.getInstance().mute(1);
        AppManager.getInstance().readMute(reader);
        // The mute state comes back in byte 4 of the report, and each read here follows its own
        // write.
        assertEquals(1, reply()[4]);

        AppManager.getInstance().mute(0);
        AppManager.getInstance().readMute(reader);
        assertEquals(0, reply()[4]);
    }

    @Test
    public void dacFilterIsWrittenAndReadBack() throws Exception {
        // Two writes that differ only in the first argument. The read below returns 1 at byte 4,
        // the value from the second write.
        AppManager.getInstance().updateDACFilter((byte) 0, true, (byte) 6);
        AppManager.getInstance().updateDACFilter((byte) 1, true, (byte) 6);
        AppManager.getInstance().readDacFilter(reader);

        byte[] data = reply();
        assertArrayEquals(new byte[]{1, 6, 1}, Arrays.copyOfRange(data, 4, 7));
    }

    @Test
    public void eqBandFrameCarriesFrequencyQualityAndScaledGainLittleEndian() throws Exception {
        AppManager.getInstance().updateEQData(3, 1000, 5.0, 0.75, 2, 0, 4);
        AppManager.getInstance().updateEQ2Register();
        // This read is sent after the EQ writes, so its reply shows that they have reached the
        // DAC.
        AppManager.getInstance().readMute(reader); // queued behind the writes
        reply();

        // appliedEq[3] holds the frame the DAC received for band 3, the first argument of
        // updateEQData.
        byte[] f = dac.appliedEq[3];
        assertArrayEquals(new byte[]{0x4B, 1, 9, 24, 0, 3}, Arrays.copyOf(f, 6));
        assertEquals(1000, (f[28] & 0xFF) | (f[29] & 0xFF) << 8);
        assertEquals(192, (f[30] & 0xFF) | (f[31] & 0xFF) << 8);     // Q 0.75 * 256
        // Read low byte first: 3072 is 0x0C00, so byte 32 is 0x00 and byte 33 is 0x0C.
        assertEquals(3072, (f[32] & 0xFF) | (f[33] & 0xFF) << 8);    // 5 dB * 2.4 * 256
        assertEquals(2, f[34]);
        // The last two arguments, 2 and 4, land unchanged in bytes 34 and 36.
        assertEquals(4, f[36]);
    }

    @Test
    public void adcGainTravelsIn256thsOfADecibelLowByteFirst() throws Exception {
        AppManager.getInstance().updateADCOffset(-1.5f);
        AppManager.getInstance().readADCOffset(reader);

        byte[] data = reply();
        // As a 16-bit value, -1.5 times 256 is -384, or 0xFE80, which travels low byte first as
        // 0x80 then 0xFE.
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0xFE}, Arrays.copyOfRange(data, 4, 6)); // -384
    }

    @Test
    public void readsWithoutConnectionReportMinusOne() {
        // With the device released, readMute fails at once: the error callback sets -1 before
        // readMute returns, since got is checked without waiting.
        MBDeviceManager.getInstance().releaseDevice();
        final int[] got = {0};
        AppManager.getInstance().readMute(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadError(int cmd, int result, byte[] data) {
                got[0] = result;
            }
        });
        assertEquals(-1, got[0]);
    }
}
