/*
 * JSON-RPC request whose params object carries a key and a string of its own named params, so the
 * body nests as params.key and params.params.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Remoter.Key and the other key requests.
 */
public class GetControlEntity extends MyBaseEntity {

    private String method;
    /**
     * Starts filled so callers can set key and params on getParams() directly; null fields stay
     * out of the body.
     */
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

        private String key;
        private String params;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
