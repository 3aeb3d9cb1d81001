/*
 * Checks UACSettingActivity against the UsbDac that UsbHome.plugIn attaches through the
 * StandInUsbManager and StandInUsbDeviceConnection shadows. The list must mark the DAC's current
 * UAC mode, and a tap must write the tapped row's mode to the DAC. Each test plugs the device in
 * within its own body, and tearDown unplugs it so device state does not carry into the next test.
 */
package net.zalrofen.solink.app.ui;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.row;
import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.fragment.UsbHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The UAC version screen against the stand-in DAC (its chip offers UAC2.0Max too). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class UACSettingActivityTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
    }

    // Reads the radio button of one row; row is UsbHome's helper that returns the view at that
    // list position.
    private static boolean checked(RecyclerView list, int position) {
        return ((CompoundButton) row(list, position).findViewById(R.id.rb_uac_version)).isChecked();
    }

    @Test
    public void showsTheDacsUacVersionAndSwitchesToTheOneTapped() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        dac.uacMode = 0;
        UACSettingActivity screen = UsbHome.open(UACSettingActivity.class, null);
        RecyclerView versions = screen.findViewById(R.id.rv_uac_version);

        // waitFor polls until the list shows the DAC's mode, here mode 0 on row 0, instead of
        // asserting straight away.
        waitFor(() -> checked(versions, 0));
        assertEquals(3, versions.getAdapter().getItemCount());
        assertEquals("UAC2.0Max", ((TextView) row(versions, 2).findViewById(R.id.tv_uac_version)).getText().toString());

        // Tapping row 2 must set uacMode to 3, so mode numbers do not follow row indexes even
        // though mode 0 sits on row 0.
        UsbHome.tap(row(versions, 2).findViewById(R.id.rb_uac_version));
        waitFor(() -> dac.uacMode == 3);
        assertEquals(false, checked(versions, 0));
    }
}
