/*
 * Carries one firmware-check result. The constructor sets only message, so ok starts false and the
 * other fields stay null until set. It is Serializable, so it can be put into a Bundle or Intent
 * extra.
 */
package net.zalrofen.usb.event;

import java.io.Serializable;

/**
 * 固件检查结果：服务器返回的版本与下载地址，或一条错误信息
 */
public class UpdateBinEvent implements Serializable {
    private String version;
    private String downloadUrl;
    private String md5;
    private boolean ok;
    private String message;

    public UpdateBinEvent(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
