package net.zalrofen.solink.app.response_entity;

/**
 * Reply to a key or play request; result "0" means done.
 */
public class ControlResultEntity extends BaseEntity {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
