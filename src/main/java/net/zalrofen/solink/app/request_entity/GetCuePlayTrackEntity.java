package net.zalrofen.solink.app.request_entity;

public class GetCuePlayTrackEntity extends MyBaseEntity{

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
        private int f_idx;
        /**
         * Plain int with no unit or range check here, so whatever the caller sets is kept,
         * including negative values.
         */
        private int stime;

        public int getStime() {
            return stime;
        }

        public void setStime(int stime) {
            this.stime = stime;
        }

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
    }
}
