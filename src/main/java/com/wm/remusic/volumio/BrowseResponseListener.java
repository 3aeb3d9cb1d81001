/*
 * Receives each pushBrowseLibrary socket payload as a string from Volumio2Service.
 */
package com.wm.remusic.volumio;

public interface BrowseResponseListener {
    void browseLibrary(String Name);
}
