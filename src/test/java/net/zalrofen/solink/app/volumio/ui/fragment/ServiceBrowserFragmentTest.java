/*
 * Places ServiceBrowserFragment in a host activity while DnssdStandIn advertises one player, then
 * checks how the fragment's row shows it and what a tap hands on. HostActivity implements
 * ServiceListener and stores the service it is given, which the test reads after the click. The
 * row text comes from the service's TXT records: the name, the host and mac joined by three
 * spaces, and the version in full-width parentheses.
 */
package net.zalrofen.solink.app.volumio.ui.fragment;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.druk.rx2dnssd.BonjourService;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.DeviceScreens;
import net.zalrofen.solink.app.volumio.VolumioTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.dnssd.DnssdStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServiceBrowserFragmentTest {

    /** Hosts the fragment as VolumIoMainActivity does. */
    public static class HostActivity extends VolumioTestSupport.HostActivity implements ServiceBrowserFragment.ServiceListener {
        /**
         * Stays null until a row is tapped.
         */
        BonjourService selected;

        @Override
        public void onServiceWasSelected(String domain, @NonNull String regType, @NonNull BonjourService service) {
            selected = service;
        }
    }

    @Test
    public void listsThePlayerFromItsTxtRecordsAndHandsTheTappedOneOn() throws Exception {
        try (DnssdStandIn ignored = new DnssdStandIn(3000)) {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            // commitNow runs the transaction at once, so the fragment and its views exist when the
            // lines below look them up.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.first_panel, ServiceBrowserFragment.newInstance("local.", "_solink._tcp."))
                    .commitNow();
            ServiceBrowserFragment fragment = (ServiceBrowserFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.first_panel);
            RecyclerView list = activity.findViewById(R.id.recycler_view);

            // Waits for the first entry's IPv4 address as well as the entry itself, because the
            // row's text depends on the resolved service.
            waitFor(() -> fragment.mAdapter.getItemCount() > 0 && fragment.mAdapter.getItem(0).getInet4Address() != null);
            assertEquals(View.VISIBLE, list.getVisibility());
            View row = DeviceScreens.row(list, 0);
            assertEquals("Solink S1", ((TextView) row.findViewById(R.id.text1)).getText().toString());
            assertEquals("127.0.0.1   02:00:00:00:00:01", ((TextView) row.findViewById(R.id.text2)).getText().toString());
            assertEquals("（1.0.17）", ((TextView) row.findViewById(R.id.ver)).getText().toString());

            // The click is delivered synchronously: the listener has run before performClick
            // returns, as the next assertion relies on.
            row.performClick();
            assertNotNull(activity.selected);
            assertEquals("127.0.0.1", activity.selected.getTxtRecords().get("host"));
            assertEquals("02:00:00:00:00:01", activity.selected.getTxtRecords().get("mac"));
            // The port matches the 3000 given to DnssdStandIn.
            assertEquals(3000, activity.selected.getPort());
        }
    }
}
