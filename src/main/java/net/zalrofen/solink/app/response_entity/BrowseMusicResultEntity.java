/*
 * Holds a song list reply: a result bean with a list of songs, each carrying path, name, singer,
 * album, two cover strings, an index and a CUE flag. The error field comes from BaseEntity, and
 * the accessors only store and return references, so a missing value stays null or false.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to the song lists (all music, by singer, by album, a playlist, a CUE file).
 */
public class BrowseMusicResultEntity extends BaseEntity {

    /**
     * Null until set; it is independent of the inherited error field.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Named file but holding MusicBean entries; the list is kept by reference and may be null
         * or empty.
         */
        private List<MusicBean> file;

        public List<MusicBean> getFile() {
            return file;
        }

        public void setFile(List<MusicBean> file) {
            this.file = file;
        }

        public static class MusicBean {

            /**
             * Each song carries its own path, and no other field in this bean is a per-song
             * locator.
             */
            private String musicPath;
            private String musicName;
            private String musicSinger;
            private String musicAlbum;
            private String musicAlbumCover;
            /**
             * A String, not a number, so sorting on it compares text: "10" sorts before "9".
             */
            private String musicIndex;
            /**
             * A boolean starts as false, so a song whose flag was never set reads as having no CUE
             * file.
             */
            private boolean hasCue;
            private String musicCover;

            public String getMusicPath() {
                return musicPath;
            }

            public void setMusicPath(String musicPath) {
                this.musicPath = musicPath;
            }

            public String getMusicName() {
                return musicName;
            }

            public void setMusicName(String musicName) {
                this.musicName = musicName;
            }

            public String getMusicSinger() {
                return musicSinger;
            }

            public void setMusicSinger(String musicSinger) {
                this.musicSinger = musicSinger;
            }

            public String getMusicAlbum() {
                return musicAlbum;
            }

            public void setMusicAlbum(String musicAlbum) {
                this.musicAlbum = musicAlbum;
            }

            public String getMusicAlbumCover() {
                return musicAlbumCover;
            }

            public void setMusicAlbumCover(String musicAlbumCover) {
                this.musicAlbumCover = musicAlbumCover;
            }

            public String getMusicIndex() {
                return musicIndex;
            }

            public void setMusicIndex(String musicIndex) {
                this.musicIndex = musicIndex;
            }

            public boolean isHasCue() {
                return hasCue;
            }

            public void setHasCue(boolean hasCue) {
                this.hasCue = hasCue;
            }

            public String getMusicCover() {
                return musicCover;
            }

            public void setMusicCover(String musicCover) {
                this.musicCover = musicCover;
            }
        }
    }
}
