/*
 * Plain record with public fields set by whoever opens the device; toString prints all five for
 * logging.
 */
package net.zalrofen.usb.device;

/**
 * 已打开的USB设备信息
 */
public class MBDevice {
    public int pid;
    public int vid;
    public String manufacturerName;
    public String productName;
    public String version;

    @Override
    public String toString() {
        return "MBDevice{pid=" + pid + ", vid=" + vid + ", manufacturerName=" + manufacturerName
                + ", productName=" + productName + ", version=" + version + "}";
    }
}
