/*
 * JSON-RPC request that carries only a method name.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Device.GetInfos, sent without params.
 */
public class GetInfoEntity extends MyBaseEntity {

    private String method;
    /**
     * Null by default, unlike the sibling requests, so the body has no params key; setting an
     * empty Param would send "params":{}.
     */
    private Param params;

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

    }
}
