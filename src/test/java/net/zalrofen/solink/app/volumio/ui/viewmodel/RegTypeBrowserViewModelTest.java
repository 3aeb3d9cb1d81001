/*
 * Runs RegTypeBrowserViewModel's discovery while DnssdStandIn advertises, and keeps each reported
 * domain whose service name starts with "_solink" and that has at least one instance. The callback
 * may fire more than once, so found collects across calls. The test stops discovery with onCleared
 * before asserting on the first domain kept.
 */
package net.zalrofen.solink.app.volumio.ui.viewmodel;

import static net.zalrofen.solink.app.volumio.VolumioTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.dnssd.DnssdStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegTypeBrowserViewModelTest {

    @Test
    public void findsTheSolinkTypeWithItsInstance() throws Exception {
        try (DnssdStandIn ignored = new DnssdStandIn(3000)) {
            RegTypeBrowserViewModel viewModel = new RegTypeBrowserViewModel(RuntimeEnvironment.getApplication());
            List<RegTypeBrowserViewModel.BonjourDomain> found = new ArrayList<>();
            // what MainActivity and BaseFragment keep: a "_solink" type with an instance
            viewModel.startDiscovery(domains -> {
                for (RegTypeBrowserViewModel.BonjourDomain domain : domains) {
                    if (domain.getServiceName().startsWith("_solink") && domain.serviceCount > 0) {
                        found.add(domain);
                    }
                }
            }, Throwable::printStackTrace);

            waitFor(() -> !found.isEmpty());
            // Ends discovery before the assertions read found.
            viewModel.onCleared();
            RegTypeBrowserViewModel.BonjourDomain solink = found.get(0);
            assertEquals("_solink", solink.getServiceName());
            // The advertised "_solink._tcp." in "local." is reported in two parts: "_solink" as
            // the service name and "_tcp.local." as the reg type.
            assertEquals("_tcp.local.", solink.getRegType());
            assertEquals(1, solink.serviceCount);
        }
    }
}
