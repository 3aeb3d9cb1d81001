package net.zalrofen.solink.app.request_entity;

public class GetPlayEntity extends MyBaseEntity{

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

    /**
     * Inner class bound to its enclosing GetPlayEntity, so building one elsewhere needs play.new
     * Param().
     */
    public class Param{

        private int list_type;
        private int dev_idx;
        private int dev_type;
        private int f_class;
        private int repeat;
        private String file;
        /**
         * Kept separately from repeat. Both are plain ints with no range check, so any value the
         * caller picks is kept.
         */
        private int mode;
        private int f_idx;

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

        public int getF_idx() {
            return f_idx;
        }

        public void setF_idx(int f_idx) {
            this.f_idx = f_idx;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public int getList_type() {
            return list_type;
        }

        public void setList_type(int list_type) {
            this.list_type = list_type;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
