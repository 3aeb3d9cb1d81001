/*
 * A request holding a method name and an empty params object; both fields start null, and each
 * getter returns the reference its setter last stored.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Playback.GetStatus; an empty params object.
 */
public class PlayStatusRequest extends MyBaseEntity {

    private String method;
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

    /**
     * Declares no fields, so an instance carries no values of its own.
     */
    public static class ParamsBean {

    }
}
