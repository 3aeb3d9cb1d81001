// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.event;

import org.fourthline.cling.support.model.DIDLContent;

/** Posted on EventBus with the result of a local content browse. */
public class DIDLEvent {
    public DIDLContent content;

    public DIDLEvent(DIDLContent content) {
        this.content = content;
    }
}
