// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.callback;

public interface ControlCallback {
    void onSuccess();

    void onError(int code, String msg);
}
