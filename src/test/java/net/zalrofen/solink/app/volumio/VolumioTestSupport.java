/*
 * Holds shared helpers for the Robolectric tests that talk to local servers: a port picker, a
 * polling wait that keeps the main looper running, and an activity to host fragments. waitFor
 * idles the main looper before each check, so work posted there by the code under test runs while
 * the test thread waits.
 */
package net.zalrofen.solink.app.volumio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import net.zalrofen.solink.app.R;

/** Waiting for the stand-ins' answers while the main looper runs, and a host for the fragments under test. */
public final class VolumioTestSupport {
    private VolumioTestSupport() {
    }

    /**
     * A single FrameLayout with the first_panel id, the container the fragment tests place their
     * fragment in.
     */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout panel = new FrameLayout(this);
            panel.setId(R.id.first_panel);
            setContentView(panel);
        }
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick a free loopback port. The socket closes on return, so the
        // port is free again for the caller to use.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 50 ms for at most 20 seconds, and fails the test if the condition never holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // The test runs on Robolectric's main thread, so nothing posted to the main looper
            // runs unless it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting");
    }
}
