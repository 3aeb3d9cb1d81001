/*
 * JSON-RPC request carrying one int, sync, in params.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Playback.ListAsyc.
 */
public class GetSyncEntity extends MyBaseEntity {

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
         * A primitive, so it is always written, as 0 when never set.
         */
        private int sync;

        public int getSync() {
            return sync;
        }

        public void setSync(int sync) {
            this.sync = sync;
        }
    }
}
