/*
 * Holds a share list reply: a result bean with a list of entries, each giving a label, a URI and
 * an int class code. The error field comes from BaseEntity, and every accessor stores or returns
 * references unchanged.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to the net share lists (File.GetNfsShareDirs, File.GetSambaShareDirs, File.GetCloudRootDir).
 */
public class NetShareResponse extends BaseEntity {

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
         * Kept by reference and null until set.
         */
        private List<FilesBean> files;

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        public static class FilesBean {

            /**
             * Named label, where the other listing entries use title, so code that reads one kind
             * of entry must use the matching getter.
             */
            private String label;
            private String uri;
            /**
             * Reads 0 until set; this class gives its values no meaning.
             */
            private int cls;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public int getCls() {
                return cls;
            }

            public void setCls(int cls) {
                this.cls = cls;
            }
        }
    }
}
