/*
 * Opens HomeActivity in USB mode with a UsbDac plugged in through UsbHome and opens the DAC filter
 * page from the menu. The page must show the DAC's FIR switch and filter index, mark the matching
 * row and keep filter_mask hidden. Submitting must save settings once without changing the filter.
 * Tapping a row must write that index to the DAC and leave FIR on. tearDown unplugs the device so
 * the next test starts without one.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.row;
import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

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

/** The DAC filter page of HomeActivity in USB mode against the stand-in DAC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class DACFilterFragmentTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CompoundButton) row(list, position).findViewById(R.id.rb_filter)).isChecked();
    }

    @Test
    public void showsTheDevicesFilterKeepsItAndSendsTheOneTapped() throws Exception {
        UsbDac dac = UsbHome.plugIn();
        // FIR on and filter 6 are set before the screen opens, so the page has to read them from
        // the device.
        dac.firOpen = 1;
        dac.filterIndex = 6;
        HomeActivity home = UsbHome.home();
        UsbHome.menu(home, R.string.dac_filter);
        View page = home.dacFilterFragment.getView();
        RecyclerView filters = page.findViewById(R.id.rv_dac_filter);

        // The rows reflect the device only after it answers, so waitFor polls until row 6 is
        // checked.
        waitFor(() -> checked(filters, 6));
        assertEquals(true, ((CompoundButton) page.findViewById(R.id.cs_fir)).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.filter_mask).getVisibility());
        page.findViewById(R.id.btn_submit).performClick();
        // settingSaves counts save requests on the DAC; one submit must give exactly 1.
        waitFor(() -> dac.settingSaves == 1);
        assertEquals("showing the page leaves the device's filter alone", 6, dac.filterIndex);

        // Tapping row 2 must send index 2, while firOpen stays at 1 because only the filter
        // changes.
        UsbHome.tap(row(filters, 2).findViewById(R.id.rb_filter));
        waitFor(() -> dac.filterIndex == 2);
        assertEquals(1, dac.firOpen);
        assertEquals(true, checked(filters, 2));
    }
}
