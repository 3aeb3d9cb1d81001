/*
 * Holds a music status reply in nested beans: play state, position and length, the file URI, and
 * tag data with an optional list of CUE songs. The entity's only own field is result; the error
 * field comes from BaseEntity. Every accessor just stores or returns a reference, so any level can
 * be null when its value was never set.
 */
package net.zalrofen.solink.app.response_entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to Playback.GetStatus read for music: status 0 playing, 1 paused; idv3 holds the tags.
 */
public class AudioInfoEntity extends BaseEntity {

    /**
     * Null until set. It is separate from the inherited error field, and the two are set
     * independently.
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
         * An int starts at 0 before it is set, which is the value read as playing, so a status
         * that was never set looks the same as playing.
         */
        private int status;
        /**
         * TimeBean is also used by VideoInfoEntity, so both replies keep position and length in
         * the same long fields.
         */
        private TimeBean times;
        /**
         * FileBean is also the file type of VideoInfoEntity.ResultBean, so renaming or changing it
         * affects both replies.
         */
        private FileBean file;
        private AudiosBean idv3;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public TimeBean getTimes() {
            return times;
        }

        public void setTimes(TimeBean times) {
            this.times = times;
        }

        public FileBean getFile() {
            return file;
        }

        public void setFile(FileBean file) {
            this.file = file;
        }

        public AudiosBean getIdv3() {
            return idv3;
        }

        public void setIdv3(AudiosBean idv3) {
            this.idv3 = idv3;
        }

        public static class FileBean {

            private String uri;

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }

        /**
         * A separate class from VideoInfoEntity's AudiosBean, which shares the simple name; here
         * it holds tags, not audio tracks.
         */
        public static class AudiosBean {

            private String title;
            private String artist;
            /**
             * Kept as a plain String and used here only as a value to store and return.
             */
            private String albumart;
            private CueFileBean cueFile;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getArtist() {
                return artist;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public String getAlbumart() {
                return albumart;
            }

            public void setAlbumart(String albumart) {
                this.albumart = albumart;
            }

            public CueFileBean getCueFile() {
                return cueFile;
            }

            public void setCueFile(CueFileBean cueFile) {
                this.cueFile = cueFile;
            }

            /**
             * This class and CueSongBean implement Serializable, but AudiosBean and ResultBean do
             * not, so a cue file can be serialized on its own while the bean that holds it cannot.
             */
            public static class CueFileBean implements Serializable {

                /**
                 * Null until set; it is stored and returned without copying.
                 */
                private List<CueSongBean> songs;

                public List<CueSongBean> getSongs() {
                    return songs;
                }

                public void setSongs(List<CueSongBean> songs) {
                    this.songs = songs;
                }

                public static class CueSongBean implements Serializable {

                    private String title;
                    /**
                     * Held as a String, unlike the int stime in MusicCueEntity, so the two
                     * track-start values cannot be compared without converting one of them.
                     */
                    private String indexBegin;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getIndexBegin() {
                        return indexBegin;
                    }

                    public void setIndexBegin(String indexBegin) {
                        this.indexBegin = indexBegin;
                    }
                }
            }
        }
    }
}
