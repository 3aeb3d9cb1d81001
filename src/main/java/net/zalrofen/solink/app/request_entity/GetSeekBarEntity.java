/*
 * JSON-RPC request carrying one target time.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Playback.Seek to a time in milliseconds.
 */
public class GetSeekBarEntity extends MyBaseEntity {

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
         * An int, written even when 0. 90 seconds is 90000, and the int range tops out near 596
         * hours.
         */
        private int time;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
