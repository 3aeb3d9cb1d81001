/*
 * JSON-RPC request carrying a command string and a list of string values.
 */
package net.zalrofen.solink.app.request_entity;

import java.util.List;

/**
 * Playback.Action: a command and its values.
 */
public class PlayActionRequest extends MyBaseEntity {

    private String method;
    /**
     * Null by default, so setParams must get a ParamsBean before getParams can be filled; until
     * then the body has no params.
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

        private String cmd;
        /**
         * Null leaves value out; a list is written as a JSON array.
         */
        private List<String> value;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
