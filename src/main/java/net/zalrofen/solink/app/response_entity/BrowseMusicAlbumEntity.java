/*
 * Holds an album list reply: a result bean with a list of albums, each giving an album name, a
 * singer and a cover string. The error field comes from BaseEntity, and every getter returns the
 * stored reference as it is.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to File.GetAllAlbum.
 */
public class BrowseMusicAlbumEntity extends BaseEntity {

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
         * Named file although it holds MusicAlbum entries; the list is stored without copying and
         * is null until set.
         */
        private List<MusicAlbum> file;

        public List<MusicAlbum> getFile() {
            return file;
        }

        public void setFile(List<MusicAlbum> file) {
            this.file = file;
        }

        public static class MusicAlbum {

            /**
             * Only String fields follow, so a value that was never set reads as null, not as an
             * empty string.
             */
            private String musicAlbum;
            private String musicSinger;
            private String musicAlbumCover;

            public String getMusicAlbum() {
                return musicAlbum;
            }

            public void setMusicAlbum(String musicAlbum) {
                this.musicAlbum = musicAlbum;
            }

            public String getMusicSinger() {
                return musicSinger;
            }

            public void setMusicSinger(String musicSinger) {
                this.musicSinger = musicSinger;
            }

            public String getMusicAlbumCover() {
                return musicAlbumCover;
            }

            public void setMusicAlbumCover(String musicAlbumCover) {
                this.musicAlbumCover = musicAlbumCover;
            }
        }
    }
}
