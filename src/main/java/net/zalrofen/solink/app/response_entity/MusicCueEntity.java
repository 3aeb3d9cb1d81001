/*
 * Holds a CUE track list reply: a result with a list of tracks, each having an int start time, a
 * title and a performer. The error field comes from BaseEntity, and the nested class is named
 * Result, not ResultBean.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to Playback.GetCueTracks: the tracks of the playing CUE file; stime is where a track starts.
 */
public class MusicCueEntity extends BaseEntity {

    /**
     * Null until set; it is independent of the inherited error field.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        /**
         * Stored as given, so the order of tracks is whatever the setter received; nothing here
         * sorts them by stime.
         */
        private List<Tracks> tracks;

        public List<Tracks> getTracks() {
            return tracks;
        }

        public void setTracks(List<Tracks> tracks) {
            this.tracks = tracks;
        }

        public static class Tracks {

            /**
             * An int that reads 0 until set, so an unset start looks the same as a track at the
             * very beginning.
             */
            private int stime;
            private String title;
            private String performer;

            public int getStime() {
                return stime;
            }

            public void setStime(int stime) {
                this.stime = stime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPerformer() {
                return performer;
            }

            public void setPerformer(String performer) {
                this.performer = performer;
            }
        }
    }
}
