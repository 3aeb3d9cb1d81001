// Stand-in for the lib_screen DLNA library (com.yanbo.lib_screen), not served here: no UPnP; it keeps
// the renderer list and the current renderer, and answers control calls through standin.dlna.DlnaRenderer.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer";
    private static DeviceManager instance;
    private final List<ClingDevice> clingDeviceList = new ArrayList<>();
    private ClingDevice currClingDevice;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** Keeps renderers only, each once. */
    public void addDevice(ClingDevice device) {
        if (device.getDevice().getType().startsWith(RENDERER_TYPE) && !clingDeviceList.contains(device)) {
            clingDeviceList.add(device);
        }
    }

    public List<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(ClingDevice device) {
        currClingDevice = device;
    }
}
