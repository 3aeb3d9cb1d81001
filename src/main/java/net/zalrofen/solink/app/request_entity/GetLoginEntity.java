/*
 * JSON-RPC request carrying the strings user, passwd and auth in params.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Device.Login and Device.CheckStatus; setParams(null) leaves params out of the body.
 */
public class GetLoginEntity extends MyBaseEntity {

    private String method;
    /**
     * Starts as an empty ParamsBean, so unless setParams(null) is called the body carries a params
     * object with only the strings that were set, or {} if none were.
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

        private String user;
        private String passwd;
        /**
         * Sent under the key auth and left out when null, like the other two strings.
         */
        private String auth;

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

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }
    }
}
