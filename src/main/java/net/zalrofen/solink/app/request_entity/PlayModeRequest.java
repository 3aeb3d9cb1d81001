/*
 * JSON-RPC request whose params carry a device index and type, a string id, a file class and
 * index, a list type and a repeat value.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Playback.Repeat for the current file.
 */
public class PlayModeRequest extends MyBaseEntity {

    private String method;
    /**
     * Null by default, so setParams must get a ParamsBean before its fields can be set; until then
     * params is left out.
     */
    private ParamsBean params;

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
        /**
         * This id sits inside params and is separate from the envelope id in MyBaseEntity; it is
         * left out when null.
         */
        private String id;
        private int f_class;
        private int f_idx;
        private int list_type;
        /**
         * Like the other five ints it is always written, so a repeat that was never set still goes
         * out as 0.
         */
        private int repeat;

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getList_type() {
            return list_type;
        }

        public void setList_type(int list_type) {
            this.list_type = list_type;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }
    }
}
