/*
 * Holds a queue reply in which result is itself the list of items, not a bean that wraps a list.
 * Each item carries a URI, title, singer, image and cue string, and the error field comes from
 * BaseEntity.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to Playback.GetPlayList: the play queue.
 */
public class PlayInfoEntity extends BaseEntity {

    /**
     * A list placed directly in the field, unlike the wrapped results elsewhere, so getResult()
     * returns the items themselves; it is null until set.
     */
    private List<FileItem> result;

    public List<FileItem> getResult() {
        return result;
    }

    public void setResult(List<FileItem> result) {
        this.result = result;
    }

    public static class FileItem {

        private String uri;
        private String title;
        private String singer;
        private String image;
        /**
         * A String, not a boolean like hasCue in BrowseMusicResultEntity, so a missing value is
         * null.
         */
        private String cue;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCue() {
            return cue;
        }

        public void setCue(String cue) {
            this.cue = cue;
        }
    }
}
