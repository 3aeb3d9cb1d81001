/*
 * Holds a playlist list reply in which result is the list of playlists itself. Each entry gives an
 * id, a name, a song count and a cover string, and the error field comes from BaseEntity.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to Playlist.GetAll: the user's playlists.
 */
public class PlaylistsGetAllEntity extends BaseEntity {

    /**
     * Not wrapped in a bean, so getResult() returns the entries directly; the list is null until
     * set.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String id;
        private String name;
        /**
         * An int that reads 0 until set; it is not tied to any list of songs held here.
         */
        private int songCount;
        /**
         * The field, getter and setter all use the spelling playlisCover, so renaming any one of
         * them breaks the match with the others.
         */
        private String playlisCover;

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

        public int getSongCount() {
            return songCount;
        }

        public void setSongCount(int songCount) {
            this.songCount = songCount;
        }

        public String getPlaylisCover() {
            return playlisCover;
        }

        public void setPlaylisCover(String playlisCover) {
            this.playlisCover = playlisCover;
        }
    }
}
