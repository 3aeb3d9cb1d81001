package net.zalrofen.solink.app.request_entity;

public class GetMediaPost extends MyBaseEntity {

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

    public class Param{

        private int dev_idx;
        private int dev_type;
        private int f_class;
        /**
         * Reached only through getF_total and setF_total, since no accessor carries the field's
         * own name. Nothing here ties it to f_idx.length.
         */
        private int f_idx_count;
        private String path;
        private int update;
        /**
         * Kept by reference as passed, and null until setF_idx is called.
         */
        private int[] f_idx;

        public int getDev_idx() {
            return dev_idx;
        }

        public void setDev_idx(int dev_idx) {
            this.dev_idx = dev_idx;
        }

        public int getDev_type() {
            return dev_type;
        }

        public void setDev_type(int dev_type) {
            this.dev_type = dev_type;
        }

        public int getF_class() {
            return f_class;
        }

        public void setF_class(int f_class) {
            this.f_class = f_class;
        }

        public int[] getF_idx() {
            return f_idx;
        }

        public void setF_idx(int[] f_idx) {
            this.f_idx = f_idx;
        }

        public int getF_total() {
            return f_idx_count;
        }

        public void setF_total(int f_total) {
            this.f_idx_count = f_total;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }
    }

}
