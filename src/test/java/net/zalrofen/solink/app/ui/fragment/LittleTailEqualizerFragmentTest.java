/*
 * One Robolectric test opens the USB equalizer page, sets band row 1 to the top of its slider, and
 * checks the frames the UsbDac records, first as applied and then as saved. Frames are byte arrays
 * indexed by band row, with the gain at bytes 32 and 33 and the band slot at byte 5. Every check
 * polls, because the page's sends arrive after the touch or click returns.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.row;
import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The USB equalizer page of HomeActivity: a band's slider, sent to the stand-in DAC and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class LittleTailEqualizerFragmentTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
    }

    private static int gainField(byte[] frame) {
        // Reads bytes 32 and 33 as a little-endian 16-bit value; the cast to short makes it
        // signed, so bytes 0x00, 0x18 give 6144 and bytes 0x00, 0xE8 give -6144.
        return (short) ((frame[32] & 0xFF) | (frame[33] & 0xFF) << 8);
    }

    @Test
    public void draggingABandToTheTopSendsTheBandsAndSaveStoresThem() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.equalizer);
        View page = home.littleTailEqualizerFragment.getView();
        // The page is checked to be unmasked before any touch is sent.
        assertEquals(View.GONE, page.findViewById(R.id.v_mask).getVisibility());
        RecyclerView bands = page.findViewById(R.id.rv_putter);
        // The test waits until there is more than one row and row 1 is visible, because the
        // gesture needs that row laid out.
        waitFor(() -> bands.getAdapter().getItemCount() > 1 && row(bands, 1).getVisibility() == View.VISIBLE);
        Thread.sleep(600); // the page sends at most once in 500 ms

        View slider = row(bands, 1);
        long t = SystemClock.uptimeMillis();
        // y = 0 is the slider's top edge; down and up come at one point, with no move between
        // them.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 0, 0));
        // Runs whatever the touch posted to the main looper before the DAC is polled.
        shadowOf(Looper.getMainLooper()).idle();

        int last = bands.getAdapter().getItemCount() - 1;
        // The last band's frame is awaited as well as row 1's, so the whole set of bands has been
        // sent, not just the one that was touched.
        waitFor(() -> dac.appliedEq[1] != null && dac.appliedEq[last] != null && gainField(dac.appliedEq[1]) == 6144);
        assertEquals(1, dac.appliedEq[1][5]);     // band slot; gain +10 dB, sent as 10 * 2.4 * 256
        page.findViewById(R.id.ll_save_eq).performClick();
        // Saving fills a separate record, savedEq, which must carry the same gain as the applied
        // frame.
        waitFor(() -> dac.savedEq[1] != null);
        assertTrue(gainField(dac.savedEq[1]) == 6144);
    }
}
