/*
 * Holds one saved device as a plain bean with ten fields: identity, address, login details, the
 * sort string, the type code and the port. Unlike the reply classes it does not extend BaseEntity
 * and has no error field.
 */
package net.zalrofen.solink.app.response_entity;

/**
 * One saved device (a row of connect_table). sort is "connect_device" or "not_connect_device";
 * deviceType 5 is a device with MPD.
 */
public class ConnectDeviceEntity {

    /**
     * Stored as a String; the getter and setter keep the underscore in their names: get_id and
     * set_id.
     */
    private String _id;
    private String name;
    private String model;
    private String ip;
    private String mac;
    private String account;
    /**
     * Stored and returned as given; this class applies no encoding to it.
     */
    private String password;
    /**
     * Any String is accepted; the two values named in the class comment are not checked here.
     */
    private String sort;
    /**
     * An int that reads 0 until set; any value other than 5 passes through without a check.
     */
    private int deviceType;
    /**
     * Held as a String, not a number, so it is never range-checked or parsed here.
     */
    private String port;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
