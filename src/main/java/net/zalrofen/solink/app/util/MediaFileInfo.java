package net.zalrofen.solink.app.util;

import java.io.Serializable;

/**
 * One file of the device as the play requests and the favourites table see it. The fields are
 * public because the request builders read them directly; the getters and setters are the same
 * fields under the names the screens use.
 */
public class MediaFileInfo implements Serializable {
    public String f_path;
    public int f_class;
    public int f_idx;
    public int d_type;
    public int d_idx;
    public int playlist_type;
    public int play_mode;
    public String f_lable;
    public String postPath;
    public String fileDevicePath;

    public String getPath() {
        return f_path;
    }

    public void setPath(String f_path) {
        this.f_path = f_path;
    }

    public int getFileClass() {
        return f_class;
    }

    public void setFileClass(int f_class) {
        this.f_class = f_class;
    }

    public int getFileIndex() {
        return f_idx;
    }

    public void setFileIndex(int f_idx) {
        this.f_idx = f_idx;
    }

    public int getDeviceType() {
        return d_type;
    }

    public void setDeviceType(int d_type) {
        this.d_type = d_type;
    }

    public int getDeviceIndex() {
        return d_idx;
    }

    public void setDeviceIndex(int d_idx) {
        this.d_idx = d_idx;
    }

    public int getPlayListType() {
        return playlist_type;
    }

    public void setPlayListType(int playlist_type) {
        this.playlist_type = playlist_type;
    }

    public int getPlayMode() {
        return play_mode;
    }

    public void setPlayMode(int play_mode) {
        this.play_mode = play_mode;
    }

    public String getLalbe() {
        return f_lable;
    }

    public void setLalbe(String f_lable) {
        this.f_lable = f_lable;
    }

    public String getPostPath() {
        return postPath;
    }

    public void setPostPath(String postPath) {
        this.postPath = postPath;
    }

    public String getFileDevicePath() {
        return fileDevicePath;
    }

    public void setFileDevicePath(String fileDevicePath) {
        this.fileDevicePath = fileDevicePath;
    }
}
