/*
 * JSON-RPC request naming a source and a paging window. The source is a DevicesBean, the response
 * type, sent back as it stands.
 */
package net.zalrofen.solink.app.request_entity;

import net.zalrofen.solink.app.response_entity.DevicesBean;

/**
 * List requests over one source (files, medias, videos, music, singers, albums).
 */
public class GetSourceEntity extends MyBaseEntity {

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

        private Pagination pagination;
        /**
         * Gson writes every non-null field of the DevicesBean here, so a source taken from a
         * device listing can be passed straight through; null leaves it out.
         */
        private DevicesBean source;

        public Pagination getPagination() {
            return pagination;
        }

        public void setPagination(Pagination pagination) {
            this.pagination = pagination;
        }

        public DevicesBean getSource() {
            return source;
        }

        public void setSource(DevicesBean source) {
            this.source = source;
        }
    }
}
