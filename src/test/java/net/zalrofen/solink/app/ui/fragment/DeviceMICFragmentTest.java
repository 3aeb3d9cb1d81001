package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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
        UsbHome.unplug();
    }

    @Test
    public void showsTheDevicesGainAndSavesTheNewOne() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        dac.adcGain = 10 * 256;
        RuntimeEnvironment.getApplication().getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("share_mic_enable", true).commit();
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.usb_mic);
        View page = home.deviceMICFragment.getView();
        SeekBar gain = page.findViewById(R.id.vsb_adc_offset);

        waitFor(() -> gain.getProgress() == 83);   // -15..15 dB on 0..100
        assertEquals("10dB", ((TextView) page.findViewById(R.id.tv_volume_level)).getText().toString());

        gain.setProgress(80);                      // (80 - 50) * 0.3 = 9 dB
        View save = page.findViewById(R.id.btn_save);
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor(() -> dac.adcGain == 9 * 256);
    }
}
