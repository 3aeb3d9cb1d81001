/*
 * A request holding a method name, a playlist name and a list of music paths. It has the same
 * shape as the add-music entity, and only the method string set by the caller tells the two apart.
 */
package net.zalrofen.solink.app.request_entity;

import java.util.List;

/**
 * Playlist.DeleteMusic.
 */
public class PlaylistRemoveMusicEntity extends MyBaseEntity {

    private String method;
    /**
     * Created with the entity, so getParams() can be written to at once; it is null only after
     * setParams(null).
     */
    private Param params = new Param();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Param getParams() {
        return params;
    }

    public void setParams(Param params) {
        this.params = params;
    }

    public static class Param {

        private String playlistName;
        /**
         * Stored by reference with no copy or check, so an empty list, a null list and duplicate
         * paths all pass through unchanged.
         */
        private List<String> musicPath;

        public String getPlaylistName() {
            return playlistName;
        }

        public void setPlaylistName(String playlistName) {
            this.playlistName = playlistName;
        }

        public List<String> getMusicPath() {
            return musicPath;
        }

        public void setMusicPath(List<String> musicPath) {
            this.musicPath = musicPath;
        }
    }
}
