// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.entity;

import org.fourthline.cling.model.meta.Device;

public class ClingDevice {
    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
