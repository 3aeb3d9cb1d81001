/*
 * One Robolectric test opens HomeActivity in USB mode with a UsbDac whose fields it presets. It
 * waits for the device status page to show those fields, changes each control, saves, and then
 * reads the DAC's fields back. Volume is inverted and scaled: the DAC stores 120 minus 1.2 times
 * the bar's progress, so a higher bar means a smaller dacValue. The test waits until the DAC
 * counts exactly one settings save before it checks any field.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zalrofen.solink.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The device status page, HomeActivity's first page in USB mode, against the stand-in DAC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class DeviceStateFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so each test works with a DAC it plugged in
        // itself.
        UsbHome.unplug();
    }

    @Test
    public void showsTheDacAndSendsVolumeMuteBrightnessLockKeyAndSave() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        dac.dacValue = 60;     // progress (120 - 60) / 1.2 = 50
        // Brightness goes onto its bar unscaled: 30 here, and 80 after the edit below.
        dac.brightness = 30;
        View page = UsbHome.home().deviceStateFragment.getView();
        TextView version = page.findViewById(R.id.tv_version);
        SeekBar volume = page.findViewById(R.id.sb_dac);
        SeekBar brightness = page.findViewById(R.id.sb_brightness);

        // The page fills these in after it opens, so all three are polled together; the edits
        // below start only once the page shows the DAC's values.
        waitFor(() -> version.getText().length() > 0 && volume.getProgress() == 50 && brightness.getProgress() == 30);
        assertEquals("AE6", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("版本:V1.0.0", version.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_display).getVisibility()); // the DAC has a screen

        volume.setProgress(25);
        ((CompoundButton) page.findViewById(R.id.sw_mute)).setChecked(true);
        brightness.setProgress(80);
        ((CompoundButton) page.findViewById(R.id.sw_volume_lock)).setChecked(true);
        page.findViewById(R.id.btn_switch_mode).performClick();
        View save = page.findViewById(R.id.btn_save);
        assertTrue(save.isEnabled());
        save.performClick();

        // A count of exactly 1 also shows that the four edits and the mode key did not each
        // trigger a save of their own.
        waitFor(() -> dac.settingSaves == 1);
        assertEquals(90, dac.dacValue);  // 120 - 1.2 * 25
        assertEquals(1, dac.mute);
        assertEquals(80, dac.brightness);
        assertEquals(1, dac.volumeLock);
        assertEquals(1, dac.keyMode);    // B mode, sent with the mode key 43
        assertEquals(43, dac.lastKey);
    }
}
