/*
 * JSON-RPC request whose params carry up to four strings: a uri, an account with its pwd, and an
 * ip.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Share directory, mount and cloud requests; unset fields are left out of the body.
 */
public class GetRootDirEntity extends MyBaseEntity {

    private String method;
    /**
     * Starts as an empty Param, so a request that sets none of the four sends "params":{}.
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

        /**
         * Each of the four is set on its own, and Gson writes them under these exact names.
         */
        private String uri;
        private String account;
        private String pwd;
        private String ip;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
