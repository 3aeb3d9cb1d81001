/*
 * One Robolectric test opens HomeActivity's USB settings page with a UsbDac whose line control is
 * stored as 0, and turns line control off through the checkbox. It then taps the reset and UAC
 * rows and reads the started intents back from the activity's shadow. getNextStartedActivity hands
 * out started intents in order, one per call, so each row's intent is read right after its tap.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.UACSettingActivity;
import net.zalrofen.solink.app.ui.USBFirwareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The USB settings page of HomeActivity: the DAC's line control, and the rows to reset and UAC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class USBDeviceSettingFragmentTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
    }

    @Test
    public void switchesLineControlOffAndOpensResetAndUac() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        dac.lineControl = 0;                       // 0 shows checked
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.settings);
        View page = home.usbDeviceSettingFragment.getView();
        CompoundButton line = page.findViewById(R.id.cb_line_control);

        // The page reads lineControl after it opens, so the checkbox is polled until it shows the
        // DAC's 0 as checked.
        waitFor(line::isChecked);
        UsbHome.tap(line);
        // Unchecking writes 1 to the DAC, followed by exactly one settings save.
        waitFor(() -> dac.lineControl == 1 && dac.settingSaves == 1);

        page.findViewById(R.id.rl_reset).performClick();
        // The reset row opens the same USBFirwareActivity that shows the firmware page, but with
        // its type extra set to FRAGMENT_TYPE_RESET.
        Intent reset = shadowOf(home).getNextStartedActivity();
        assertEquals(USBFirwareActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(USBFirwareActivity.FRAGMENT_TYPE_RESET, reset.getIntExtra("type", -1));
        page.findViewById(R.id.rl_uac_version).performClick();
        assertEquals(UACSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
