/*
 * Generic envelope of every server reply. code and msg carry the outcome, and data carries a
 * payload of type T.
 */
package net.zalrofen.solink.app.ui.api.bean;

/**
 * 服务器接口的统一返回：{"code": 200, "msg": "...", "data": ...}
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    /**
     * No setter, so only reflection, as a JSON parser uses, can fill it; otherwise it stays null.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
