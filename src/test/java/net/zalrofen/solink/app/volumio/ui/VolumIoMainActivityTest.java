/*
 * Checks that when the login to a discovered player fails, VolumIoMainActivity shows an alert with
 * the no-connect message and starts no activity. It also checks that the dialog's positive button
 * tries again and fails again. DnssdStandIn advertises the player, and deadDevice binds
 * DeviceHttp.PORT on loopback and closes each accepted connection at once, so the login never gets
 * an answer. The test measures and lays out the list by hand so that its first row exists to be
 * clicked.
 */
package net.zalrofen.solink.app.volumio.ui;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.volumio.ui.adapter.ServiceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.device.DeviceHttp;
import standin.dnssd.DnssdStandIn;

/** The player list's login failure (J4): the dialog and its retry. */
@RunWith(RobolectricTestRunner.class)
public class VolumIoMainActivityTest {

    /** Holds the player's login port and drops every connection unanswered. */
    private static ServerSocket deadDevice() throws Exception {
        // Retries the bind every 500 ms while the port is busy. Once 60 seconds have passed, it
        // rethrows the BindException.
        ServerSocket socket = null;
        // a device stand-in of another run may hold the port for a while
        for (long end = System.currentTimeMillis() + 60000; socket == null; Thread.sleep(500)) {
            try {
                socket = new ServerSocket(DeviceHttp.PORT, 50, InetAddress.getLoopbackAddress());
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
        // An effectively final copy so the accept thread's lambda can use it.
        ServerSocket server = socket;
        // The accept loop closes every connection unanswered. It ends when closing the socket at
        // the end of the test makes accept throw an IOException.
        new Thread(() -> {
            try {
                while (true) server.accept().close();
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        return server;
    }

    /**
     * Reads the message the Robolectric shadow recorded for the dialog.
     */
    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aFailedLoginOffersToReconnect() throws Exception {
        // Clears ConnectDBDao's static "instance" field before the activity is built, so no object
        // from an earlier test carries over.
        ReflectionHelpers.setStaticField(ConnectDBDao.class, "instance", null);
        AppStatusManager.get().setNormal();
        try (DnssdStandIn ignored = new DnssdStandIn(3000); ServerSocket device = deadDevice()) {
            // The extras give the same type and domain that DnssdStandIn advertises.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumIoMainActivity.class)
                    .putExtra("reg_type", "_solink._tcp.").putExtra("domain", "local.");
            VolumIoMainActivity activity = Robolectric.buildActivity(VolumIoMainActivity.class, intent).setup().get();
            RecyclerView rows = activity.findViewById(R.id.recycler_view);
            ServiceAdapter found = (ServiceAdapter) rows.getAdapter();
            // Waits until the first found service has a resolved IPv4 address, so the click has a
            // host to log in to.
            waitFor(() -> found.getItemCount() > 0 && found.getItem(0).getInet4Address() != null);
            // Measuring and laying out at an exact 1080 by 1920 makes the RecyclerView create its
            // rows, without which getChildAt(0) would have nothing to click.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            rows.getChildAt(0).performClick();

            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.no_connect_set_connect_tis), message(dialog));
            // No activity was started, so the failed login goes no further than the dialog.
            assertNull(shadowOf(activity).getNextStartedActivity());

            // the retry logs in again with the same player, and fails again
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for a different dialog object, which shows that the retry produced a new alert
            // rather than leaving the first one showing.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            assertEquals(activity.getString(R.string.no_connect_set_connect_tis), message(ShadowAlertDialog.getLatestAlertDialog()));
        }
    }
}
