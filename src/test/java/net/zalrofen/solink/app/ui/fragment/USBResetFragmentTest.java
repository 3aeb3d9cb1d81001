/*
 * Drives the factory-reset page end to end. A DAC from UsbHome.plugIn is given a non-default mute
 * value, and USBFirwareActivity is opened with the reset fragment type. The test presses the
 * confirm button and then the dialog's positive button, and waits for the toast before checking
 * the DAC. tearDown's unplug closes the screen and releases the connection before the next test
 * plugs in.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.USBFirwareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The factory reset page, in USBFirwareActivity as the USB settings row opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class USBResetFragmentTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
    }

    @Test
    public void confirmedResetRestoresTheDacAndSaysSo() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        // Mute starts at 1 so that reading 0 afterwards shows the reset changed it.
        dac.mute = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), USBFirwareActivity.class)
                .putExtra("type", USBFirwareActivity.FRAGMENT_TYPE_RESET);
        USBFirwareActivity screen = UsbHome.open(USBFirwareActivity.class, intent);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // This click only brings up the AlertFragment; confirm waits until that dialog has a view
        // before pressing its positive button.
        page.getView().findViewById(R.id.btn_confirm).performClick();
        UsbHome.confirm(page);

        // The device reply comes on a worker thread, so waitFor idles the main looper for up to 15
        // seconds until the success toast appears. Only then are the DAC fields checked.
        waitFor(() -> "已恢复出厂设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, dac.resetDone);
        assertEquals(0, dac.mute);
    }
}
