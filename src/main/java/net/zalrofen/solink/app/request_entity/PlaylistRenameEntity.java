/*
 * A request holding a method name and two playlist names, the current one and the new one, inside
 * a params object created along with the entity.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Playlist.Rename.
 */
public class PlaylistRenameEntity extends MyBaseEntity {

    private String method;
    /**
     * Created eagerly, so both names can be set through getParams() without calling setParams;
     * each name is null until set.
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
         * No rule links this value to playlistName: the two may be equal, and either may be null.
         */
        private String newPlaylistName;

        public String getPlaylistName() {
            return playlistName;
        }

        public void setPlaylistName(String playlistName) {
            this.playlistName = playlistName;
        }

        public String getNewPlaylistName() {
            return newPlaylistName;
        }

        public void setNewPlaylistName(String newPlaylistName) {
            this.newPlaylistName = newPlaylistName;
        }
    }
}
