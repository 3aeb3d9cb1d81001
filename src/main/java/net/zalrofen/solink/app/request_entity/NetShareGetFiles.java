/*
 * Request that names a share by device index and type, host, port, path, user and passwd, then
 * picks a file class and index and an optional start-end window under limits. The field names,
 * underscores included, are the JSON keys as sent. Int fields are always written, as 0 when unset,
 * while the strings and limits appear only once set.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * List a folder of a net share on the device; no jsonrpc field.
 */
public class NetShareGetFiles extends MyBaseEntity {

    private String method;
    /**
     * Starts as an empty ParamsBean, so callers fill it in place through getParams.
     */
    private ParamsBean params = new ParamsBean();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {

        private int dev_idx;
        private int dev_type;
        private String host;
        private String path;
        private int port;
        private String user;
        private String passwd;
        /**
         * f_class and f_idx are the two fields this request adds over NetShareLogin's params.
         */
        private int f_class;
        private int f_idx;
        /**
         * Null, and so absent from the body, until setLimits is given a LimitBean.
         */
        private LimitBean limits;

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

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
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

        public LimitBean getLimits() {
            return limits;
        }

        public void setLimits(LimitBean limits) {
            this.limits = limits;
        }

        /**
         * Inner class: made through its ParamsBean, as params.new LimitBean().
         */
        public class LimitBean {

            /**
             * Ints, so a LimitBean that is attached but never filled sends 0 and 0. Its hidden
             * link to the enclosing ParamsBean is synthetic, and Gson does not write it.
             */
            private int start;
            private int end;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }
        }
    }
}
