package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.MPD;

/**
 * Base of the shared MPD application object: it hands out the MPD connection that ClientService holds.
 */
public class MPDApplicationBase {

    public void onCreate() {
    }

    /**
     * The MPD connection of ClientService, so the controls and ClientService work on one server.
     */
    public MPD getMPD() {
        return ClientService.getInstance().getmMPD();
    }
}
