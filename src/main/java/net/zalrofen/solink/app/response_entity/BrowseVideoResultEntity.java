/*
 * Holds a video list reply: a result bean with a list of videos, each having a title, an int class
 * code and a URI. The entry has the same fields as BrowseResultEntity.FilesBean but is a separate
 * class, and the list is named videos.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to File.GetVideos.
 */
public class BrowseVideoResultEntity extends BaseEntity {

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
         * Stored by reference without copying, and null until set.
         */
        private List<VideoBean> videos;

        public List<VideoBean> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoBean> videos) {
            this.videos = videos;
        }

        public static class VideoBean {

            private String title;
            /**
             * Reads 0 until set; no meaning is assigned to its values in this class.
             */
            private int cls;
            private String uri;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCls() {
                return cls;
            }

            public void setCls(int cls) {
                this.cls = cls;
            }

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }
}
