/*
 * Holds a singer list reply: a result bean with a list of singers, each giving a name, a song
 * count and an avatar string. The error field comes from BaseEntity, and every accessor only
 * stores or returns a reference.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to File.GetAllSinger.
 */
public class BrowseMusicSingerEntity extends BaseEntity {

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
         * Named file but holding MusicSinger entries; the list is stored as given, with no copy.
         */
        private List<MusicSinger> file;

        public List<MusicSinger> getFile() {
            return file;
        }

        public void setFile(List<MusicSinger> file) {
            this.file = file;
        }

        public static class MusicSinger {

            private String musicSinger;
            /**
             * An int that reads 0 until set, so an unset count looks the same as a singer with no
             * songs; it is never checked against the size of any list.
             */
            private int count;
            private String musicSingerAvatar;

            public String getMusicSinger() {
                return musicSinger;
            }

            public void setMusicSinger(String musicSinger) {
                this.musicSinger = musicSinger;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getMusicSingerAvatar() {
                return musicSingerAvatar;
            }

            public void setMusicSingerAvatar(String musicSingerAvatar) {
                this.musicSingerAvatar = musicSingerAvatar;
            }
        }
    }
}
