package net.zalrofen.solink.app.request_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 用来接收广播响应的实体类
 */

public class MulticastJsonEntity implements Parcelable {

    private String uuid;
    private String host;
    private String mac;
    private int port;
    private int cla;
    private int mpdService;
    private Map mpdConfig;
    private String name;
    private String model;
    private String ver;


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A missing or extra read
     * would shift every later value, so port could land in cla.
     */
    protected MulticastJsonEntity(Parcel in) {
        uuid = in.readString();
        host = in.readString();
        mac = in.readString();
        port = in.readInt();
        cla = in.readInt();
        mpdService = in.readInt();
        // readHashMap rebuilds the map written by writeMap and uses the given class loader for its
        // values. The result is a HashMap whatever Map type was written.
        mpdConfig = in.readHashMap(Map.class.getClassLoader());
        name = in.readString();
        model = in.readString();
        ver = in.readString();
    }

    /**
     * The Android framework uses this static CREATOR to rebuild instances from a Parcel. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<MulticastJsonEntity> CREATOR = new Creator<MulticastJsonEntity>() {
        @Override
        public MulticastJsonEntity createFromParcel(Parcel in) {
            return new MulticastJsonEntity(in);
        }

        @Override
        public MulticastJsonEntity[] newArray(int size) {
            return new MulticastJsonEntity[size];
        }
    };

    /**
     * Leaves every field at null or 0, for callers that fill it through setters.
     */
    public MulticastJsonEntity() {

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getCla() {
        return cla;
    }

    public void setCla(int cla) {
        this.cla = cla;
    }

    public int getMpdService() {
        return mpdService;
    }

    public void setMpdService(int mpdService) {
        this.mpdService = mpdService;
    }

    public Map getMpdConfig() {
        return mpdConfig;
    }

    public void setMpdConfig(Map mpdConfig) {
        this.mpdConfig = mpdConfig;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public int describeContents() {
        // Returns 0 to mark that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(host);
        dest.writeString(mac);
        dest.writeInt(port);
        dest.writeInt(cla);
        dest.writeInt(mpdService);
        dest.writeMap(mpdConfig);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(ver);
    }

}
