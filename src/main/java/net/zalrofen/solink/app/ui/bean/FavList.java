package net.zalrofen.solink.app.ui.bean;

/**
 * One of the user's playlists on the device.
 */
public class FavList {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
