/*
 * Holds one found device under a side menu. The title is fixed at construction; name, model, type
 * and deviceIp are filled through setters afterwards.
 */
package net.zalrofen.solink.app.ui.bean;

/**
 * 侧边栏二级菜单(发现的设备)
 */
public class SubMenu {

    /**
     * No setter, so the title stays what the constructor got.
     */
    private String title;
    private String deviceName;
    private String deviceModel;
    /**
     * An int kind of the device; 0 until set.
     */
    private int deviceType;
    /**
     * 形如 "host_cla"
     */
    private String deviceIp;

    /**
     * Only the title is set here; every other field stays null or 0 until its setter runs.
     */
    public SubMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }
}
