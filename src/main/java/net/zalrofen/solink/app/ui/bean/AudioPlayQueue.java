/*
 * Holds one row of the phone's play queue table. BrowseFragment fills title, singer, image, path
 * and createTime when it adds a song; id and order are left to whoever stores the row.
 */
package net.zalrofen.solink.app.ui.bean;

/**
 * One row of the play queue table.
 */
public class AudioPlayQueue {

    /**
     * Row id; an int.
     */
    private int id;
    private String title;
    private String singer;
    private String image;
    /**
     * The song's path on the device, the same string sent in the device's queue list.
     */
    private String path;
    /**
     * Position in the queue; not set by BrowseFragment.
     */
    private int order;
    /**
     * Milliseconds since the epoch; BrowseFragment stores System.currentTimeMillis() here.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
