/*
 * Holds a video status reply: play state, position and length, the playing file, and lists of
 * audio tracks and subtitles, each with a selected flag. The file type is borrowed from
 * AudioInfoEntity, and TimeBean is shared with it. The error field comes from BaseEntity, and
 * every accessor only stores or returns a reference.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to Playback.GetStatus read for a video: status 0 playing, 1 paused.
 */
public class VideoInfoEntity extends BaseEntity {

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
         * Reads 0 until set, which is the playing value, so an unset status looks like playback.
         */
        private int status;
        private TimeBean times;
        private List<AudiosBean> audios;
        /**
         * Spelled sutitles in the field and both accessors, so a rename must change all three
         * together.
         */
        private List<SutitlesBean> sutitles;
        /**
         * Uses AudioInfoEntity.ResultBean.FileBean, so any change to that class also changes this
         * reply.
         */
        private AudioInfoEntity.ResultBean.FileBean file;

        public AudioInfoEntity.ResultBean.FileBean getFile() {
            return file;
        }

        public void setFile(AudioInfoEntity.ResultBean.FileBean file) {
            this.file = file;
        }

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

        public List<AudiosBean> getAudios() {
            return audios;
        }

        public void setAudios(List<AudiosBean> audios) {
            this.audios = audios;
        }

        public List<SutitlesBean> getSutitles() {
            return sutitles;
        }

        public void setSutitles(List<SutitlesBean> sutitles) {
            this.sutitles = sutitles;
        }

        /**
         * Not the same class as AudioInfoEntity's AudiosBean; here each entry is one audio track
         * with a language and a selected flag.
         */
        public static class AudiosBean {

            private String lang;
            /**
             * The field and its accessors use the spelling mine, and the value is held as a plain
             * String.
             */
            private String mine;
            /**
             * Each entry keeps its own flag, so nothing here stops several entries, or none, from
             * being selected.
             */
            private boolean selected;

            public String getLang() {
                return lang;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public String getMine() {
                return mine;
            }

            public void setMine(String mine) {
                this.mine = mine;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class SutitlesBean {

            private String language;
            /**
             * Reads false until set; no other field depends on it.
             */
            private boolean ext;
            /**
             * Set per entry with no check across the list, so the number of selected subtitles can
             * be zero or more than one.
             */
            private boolean selected;

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public boolean isExt() {
                return ext;
            }

            public void setExt(boolean ext) {
                this.ext = ext;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
