// Replacement for the MPD client library (JMPDComm): listener of changes of the MPD server's state.
package com.anpmech.mpd.subsystem.status;

public interface StatusChangeListener {

    void volumeChanged(int volume);

    void repeatChanged();

    void randomChanged();

    void stateChanged(int state);

    void trackChanged(int track);

    void playlistChanged(int playlistVersion);

    void libraryStateChanged(boolean updating, boolean dbChanged);

    void storedPlaylistChanged();

    void stickerChanged();

    void outputsChanged();
}
