/*
 * Nests the reply as status, then sub, then a list of subtitles. Each subtitle holds an id, a url
 * and a filelist of FilelistBean entries. Reading a file therefore walks getSub().getSubs(), then
 * a subtitle's getFilelist(), and any level may be null when the reply leaves it out.
 */
package net.zalrofen.solink.app.ui.api;

import java.util.List;

/**
 * Reply of the subtitle detail request: the files of one subtitle. b marks a file already
 * downloaded.
 */
public class SubtittleDetail {

    /**
     * Status code of the reply as an int.
     */
    private int status;
    private SubBean sub;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SubBean getSub() {
        return sub;
    }

    public void setSub(SubBean sub) {
        this.sub = sub;
    }

    public static class SubBean {

        /**
         * Every subtitle of the reply; null when none were sent.
         */
        private List<SubsBean> subs;

        public List<SubsBean> getSubs() {
            return subs;
        }

        public void setSubs(List<SubsBean> subs) {
            this.subs = subs;
        }

        /**
         * Static nested, so a subtitle needs no SubBean instance.
         */
        public static class SubsBean {

            private int id;
            /**
             * The subtitle's own url, apart from the url of each file in filelist.
             */
            private String url;
            /**
             * Files of this subtitle; null when the reply has none.
             */
            private List<FilelistBean> filelist;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public List<FilelistBean> getFilelist() {
                return filelist;
            }

            public void setFilelist(List<FilelistBean> filelist) {
                this.filelist = filelist;
            }

            public static class FilelistBean {

                private String f;
                private String s;
                private String url;
                /**
                 * Read through getB rather than isB.
                 */
                private boolean b;

                public String getF() {
                    return f;
                }

                public void setF(String f) {
                    this.f = f;
                }

                public String getS() {
                    return s;
                }

                public void setS(String s) {
                    this.s = s;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public boolean getB() {
                    return b;
                }

                public void setB(boolean b) {
                    this.b = b;
                }
            }
        }
    }
}
