package net.zalrofen.solink.app.request_entity;

/**
 * A request with no params (Playlist.GetAll, Playback.GetPlayList).
 */
public class PlaylistsGetAllEntity extends MyBaseEntity {

    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
