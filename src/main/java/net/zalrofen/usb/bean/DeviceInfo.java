/*
 * Plain holder filled through setters. getUuid returns the same field that setChip writes, so the
 * chip value and the uuid are always the same string.
 */
package net.zalrofen.usb.bean;

/**
 * 固件升级请求用的设备信息
 */
public class DeviceInfo {
    private String manufacturer;
    private String chip;
    private String version;
    private String model;

    /** The chip id read from the DAC serves as the device's uuid. */
    public String getUuid() {
        return chip;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
