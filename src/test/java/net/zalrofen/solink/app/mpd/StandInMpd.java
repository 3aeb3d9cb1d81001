package net.zalrofen.solink.app.mpd;

import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import standin.device.DeviceMpd;

/** Starts the device stand-in's MPD side on localhost and connects ClientService to it, as a login does. */
final class StandInMpd {

    private StandInMpd() {
    }

    static ClientService connect() throws Exception {
        try {
            DeviceMpd.start();
        } catch (BindException e) {
            // started by a test that ran in another Robolectric sandbox of this JVM
        }
        ClientService clientService = ClientService.getInstance();
        clientService.connect("127.0.0.1");
        waitFor(() -> clientService.getmMPD().isConnected());
        return clientService;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("condition not met within 5 s", condition.getAsBoolean());
    }
}
