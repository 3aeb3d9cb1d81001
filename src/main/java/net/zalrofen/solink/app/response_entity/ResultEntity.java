package net.zalrofen.solink.app.response_entity;

/**
 * A reply whose result is a plain value.
 */
public class ResultEntity extends BaseEntity {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
