/*
 * Receives each pushQueue socket payload as text from Volumio2Service.
 */
package com.wm.remusic.volumio;

public interface PushQueueResponseListener {
    void pushQueue(String name);
}
