/*
 * JSON-RPC request whose only param is an optional paging window.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Source.GetSources.
 */
public class GetDevicesEntity extends MyBaseEntity {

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
         * Stays null until set and is then left out, so the request goes with an empty params
         * object.
         */
        private Pagination pagination;

        public Pagination getPagination() {
            return pagination;
        }

        public void setPagination(Pagination pagination) {
            this.pagination = pagination;
        }
    }
}
