// Replacement for the MPD client library (JMPDComm): listener of a connection's state.
package com.anpmech.mpd.connection;

public interface MPDConnectionListener {

    void connectionConnecting();

    void connectionConnected(int version);

    void connectionDisconnected(String message);
}
