/*
 * Connects ClientService to the MPD server that StandInMpd starts on localhost and checks what the
 * connection learns: the port, the command list the server reports, and that the idle-subsystem
 * monitor keeps running once a valid status has arrived.
 */
package net.zalrofen.solink.app.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anpmech.mpd.MPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {

    @Test
    public void connectListsTheServersCommands() throws Exception {
        // connect is given only a host, so the 6600 checked below is the port ClientService fills
        // in for itself.
        MPD mpd = StandInMpd.connect().getmMPD();

        assertEquals(6600, mpd.getHostPort());
        assertTrue(mpd.getConnection().isCommandAvailable("hdsirsnd"));
        assertTrue(mpd.getConnection().isCommandAvailable("outputs"));
        assertFalse(mpd.getConnection().isCommandAvailable("no-such-command"));
    }

    @Test
    public void connectStartsTheStatusMonitor() throws Exception {
        ClientService clientService = StandInMpd.connect();
        MPD mpd = clientService.getmMPD();

        StandInMpd.waitFor(() -> mpd.getStatus().isValid());
        assertFalse(clientService.getmIdleSubsystemMonitor().isStopped());
        // the stand-in starts out playing, which the meters wait for
        assertTrue(mpd.getStatus().isState(3));
    }
}
