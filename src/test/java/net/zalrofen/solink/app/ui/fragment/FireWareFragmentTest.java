/*
 * One Robolectric test runs a firmware upgrade end to end. An account endpoint offers version
 * V2.0.0 with its own default image, a user is logged in, a UsbDac is plugged in, and
 * USBFirwareActivity opens on its firmware fragment. Tapping upgrade shows an AlertFragment naming
 * the offered version. Confirming it leads to the finishing toast, after which the DAC's reboot
 * count and flashed bytes are checked against the image. tearDown clears the stored user as well
 * as unplugging the DAC, so neither carries into later tests.
 */
package net.zalrofen.solink.app.ui.fragment;

import static net.zalrofen.solink.app.ui.fragment.UsbHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.dialogfragment.AlertFragment;
import net.zalrofen.solink.app.ui.USBFirwareActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;

import standin.account.AccountStandIn;
import standin.usb.StandInUsbDeviceConnection;
import standin.usb.StandInUsbManager;
import standin.usb.UsbDac;

/** The firmware page, in USBFirwareActivity as the USB settings row opens it: check, download, flash. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInUsbDeviceConnection.class})
public class FireWareFragmentTest {

    @After
    public void tearDown() {
        UsbHome.unplug();
        UserDBDao.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    @Test
    public void flashesTheServersNewerFirmwareThroughTheBootloader() throws Exception {
        try {
            AccountStandIn.start();
        } catch (BindException e) {
            // started by a test class in another Robolectric sandbox
        }
        // The image the endpoint already holds is offered again under a higher version, so the
        // flash can be compared byte for byte with a known array.
        byte[] image = AccountStandIn.image();   // its default firmware
        AccountStandIn.setFirmware("V2.0.0", image);
        Context app = RuntimeEnvironment.getApplication();
        // The battery reads 80 percent for the length of the test.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The upgrade runs with a user stored through UserDBDao, which tearDown removes again.
        UserDBDao.getInstance(app).setUser("1", new JSONObject().put("tel", "13800000000"), "账号登陆");
        UsbDac dac = UsbHome.plugIn();
        // The type extra picks which fragment the activity puts in fl_container;
        // FRAGMENT_TYPE_FIREWIRE gives the firmware page.
        Intent intent = new Intent(app, USBFirwareActivity.class).putExtra("type", USBFirwareActivity.FRAGMENT_TYPE_FIREWIRE);
        USBFirwareActivity screen = UsbHome.open(USBFirwareActivity.class, intent);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        page.getView().findViewById(R.id.btn_ota_upgrade).performClick();
        AlertFragment offer = (AlertFragment) UsbHome.dialog(page, AlertFragment.class.getName());
        assertEquals("发现固件新版本:V2.0.0,是否确定升级?", ((TextView) offer.getView().findViewById(R.id.message)).getText().toString());
        UsbHome.confirm(page);

        // ProgressFragment downloads, sends the DAC into its bootloader, flashes and says so
        waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        // One reboot is expected for the whole run.
        assertEquals(1, dac.reboots);
        // Checks 1000 bytes: image[4096 + i] must sit at flash address 0x10001000 + i, so i = 0
        // compares image[4096] with 0x10001000, and i = 999 compares image[5095] with 0x100013E7.
        for (int i = 0; i < 1000; i++) {
            assertEquals(image[4096 + i], (byte) dac.flash.get(0x10001000 + i));
        }
    }
}
