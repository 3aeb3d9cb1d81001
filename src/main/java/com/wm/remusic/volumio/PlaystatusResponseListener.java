/*
 * Receives each pushState payload as text, after Volumio2Service caches its fields.
 */
package com.wm.remusic.volumio;

public interface PlaystatusResponseListener {
    void playStatus(String status);
}
