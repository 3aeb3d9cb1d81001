/*
 * Two Robolectric tests reach the microphone page through HomeActivity's menu, with a UsbDac
 * object whose adcGain field the page reads and writes. Gain is held in 1/256 dB steps, and the
 * bar maps -15..15 dB onto progress 0..100 at 0.3 dB per step. Each test checks both directions of
 * that conversion: the bar position shown for a stored gain, and the stored gain after a save or a
 * drag. Each test plugs in its own DAC and tearDown unplugs it.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The microphone page of HomeActivity in USB mode: the DAC's ADC gain, read and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class DeviceMICFragmentTest {

    @After
    public void tearDown() {
        // @After runs even when a test throws, so a failed test still unplugs before the next test
        // plugs in its own DAC.
        UsbHome.unplug();
    }

    @Test
    public void showsTheDevicesGainAndSavesTheNewOne() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        // 10 * 256 = 2560 is 10 dB in the field's 1/256 dB steps; on the bar that is 10 / 0.3 + 50
        // = 83.3, shown as 83.
        dac.adcGain = 10 * 256;
        // The mic is switched on through the stored preference before the activity starts, so this
        // test needs no tap on the switch; commit() writes synchronously, so the value is stored
        // before HomeActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("share_mic_enable", true).commit();
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.usb_mic);
        View page = home.deviceMICFragment.getView();
        SeekBar gain = page.findViewById(R.id.vsb_adc_offset);

        // The page fills the bar in after it opens, so the test polls until it holds 83 rather
        // than asserting at once.
        waitFor(() -> gain.getProgress() == 83);   // -15..15 dB on 0..100
        assertEquals("10dB", ((TextView) page.findViewById(R.id.tv_volume_level)).getText().toString());

        gain.setProgress(80);                      // (80 - 50) * 0.3 = 9 dB
        View save = page.findViewById(R.id.btn_save);
        assertTrue(save.isEnabled());
        save.performClick();
        // The test polls rather than asserting, since the write may land after performClick
        // returns; 9 * 256 = 2304.
        waitFor(() -> dac.adcGain == 9 * 256);
    }

    @Test
    public void afterSwitchingTheMicOnTheFirstDragSendsTheDraggedGain() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        // -5 * 256 = -1280 is -5 dB; on the bar that is -5 / 0.3 + 50 = 33.3, shown as 33.
        dac.adcGain = -5 * 256;
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.usb_mic);
        View page = home.deviceMICFragment.getView();
        SeekBar gain = page.findViewById(R.id.vsb_adc_offset);

        // This test sets no mic preference; it taps the switch first and only then waits for the
        // bar to show the DAC's gain.
        page.findViewById(R.id.ll_switch_mic).performClick();
        waitFor(() -> gain.getProgress() == 33);   // the DAC's -5 dB
        float y = gain.getHeight() / 2f;
        // The x positions are fractions of the track between the paddings: 0.33 lands on the thumb
        // at progress 33, and 0.8 lands on progress 80, which is (80 - 50) * 0.3 = 9 dB.
        float from = gain.getPaddingLeft() + (gain.getWidth() - gain.getPaddingLeft() - gain.getPaddingRight()) * 0.33f;
        float to = gain.getPaddingLeft() + (gain.getWidth() - gain.getPaddingLeft() - gain.getPaddingRight()) * 0.8f;
        long now = SystemClock.uptimeMillis();
        // A down, move, up gesture is dispatched instead of setProgress, so the value reaches the
        // DAC through the page's own touch handling of the first drag.
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, y, 0));
        waitFor(() -> dac.adcGain == 9 * 256);     // 80 on the bar
    }
}
