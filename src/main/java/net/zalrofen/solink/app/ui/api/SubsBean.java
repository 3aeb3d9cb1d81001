/*
 * Holds one subtitle hit: an int id and the two names native_name and videoname. Each field has a
 * plain getter and setter, and nothing else happens here.
 */
package net.zalrofen.solink.app.ui.api;

/**
 * One subtitle found by the subtitle search.
 */
public class SubsBean {

    private int id;
    private String native_name;
    private String videoname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNative_name() {
        return native_name;
    }

    public void setNative_name(String native_name) {
        this.native_name = native_name;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }
}
