/*
 * JSON-RPC request wrapping one FileInfo under params.file. params starts empty, while file stays
 * null, and out of the body, until setFile.
 */
package net.zalrofen.solink.app.request_entity;

import java.util.List;

/**
 * Playback.Play: the file to play and, for music, the paths of the list it belongs to.
 */
public class GetPlayVideoEntity extends MyBaseEntity {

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

        private FileInfo file;

        public FileInfo getFile() {
            return file;
        }

        public void setFile(FileInfo file) {
            this.file = file;
        }

        public static class FileInfo {

            /**
             * cls and channel are ints and so are always written, as 0 when never set.
             */
            private int cls;
            /**
             * The uri of the file to play; left out of the body when null.
             */
            private String uri;
            private int channel;
            /**
             * Null keeps the key out of the body; a list is written as a JSON array of strings in
             * list order.
             */
            private List<String> musicPath;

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

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public List<String> getMusicPath() {
                return musicPath;
            }

            public void setMusicPath(List<String> musicPath) {
                this.musicPath = musicPath;
            }
        }
    }
}
