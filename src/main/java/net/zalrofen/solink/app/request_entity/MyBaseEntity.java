package net.zalrofen.solink.app.request_entity;

/**
 * Envelope fields of a JSON-RPC request. Subclasses declare their own method and params;
 * Gson leaves out what is never set.
 */
public class MyBaseEntity {

    private String id;
    private String jsonrpc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }
}
