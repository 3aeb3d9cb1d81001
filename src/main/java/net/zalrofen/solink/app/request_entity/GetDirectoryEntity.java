/*
 * JSON-RPC request naming a media and a directory inside it; params starts as an empty Param for
 * callers to fill.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Files.GetDirectory.
 */
public class GetDirectoryEntity extends MyBaseEntity {

    private String method;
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

        /**
         * Either string left null is left out of the body, so the request carries only what the
         * caller set.
         */
        private String media;
        private String directory;

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getDirectory() {
            return directory;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }
    }
}
