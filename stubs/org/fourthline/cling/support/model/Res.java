// Replacement for the cling UPnP library's model classes (org.fourthline.cling), not served here: plain data classes.
package org.fourthline.cling.support.model;

public class Res {
    protected String protocolInfo;
    protected String value;

    public Res(String protocolInfo, String value) {
        this.protocolInfo = protocolInfo;
        this.value = value;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public String getValue() {
        return value;
    }
}
