package net.zalrofen.solink.app.ui.bean;

/**
 * A song of the play queue, the play history or a CUE file. For a CUE track, cueTime is where
 * the track starts as "mm:ss:ff" and getTime() gives it in the milliseconds Playback.Seek takes.
 */
public class Music {

    private String uri;
    private String title;
    private String singer;
    private String album;
    private String image;
    private String cueTime;
    private long playTime;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCueTime() {
        return cueTime;
    }

    public void setCueTime(String cueTime) {
        this.cueTime = cueTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * The CUE start in milliseconds, counted as the mini player does: "03:15:20" gives
     * 3 * 60000 + 15 * 1000 + 20. 0 when the song has no CUE time.
     */
    public int getTime() {
        if (cueTime == null || cueTime.isEmpty()) {
            return 0;
        }
        String[] parts = cueTime.split(":");
        return Integer.parseInt(parts[0]) * 60 * 1000 + Integer.parseInt(parts[1]) * 1000
                + Integer.parseInt(parts[2]);
    }
}
