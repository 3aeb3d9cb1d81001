// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.model.meta;

/** A UPnP device: its type (e.g. "urn:schemas-upnp-org:device:MediaRenderer:1") and details. */
public class Device {
    private final String type;
    private final DeviceDetails details;

    public Device(String type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
