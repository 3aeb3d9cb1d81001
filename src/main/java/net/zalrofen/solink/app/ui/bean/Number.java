package net.zalrofen.solink.app.ui.bean;

/**
 * The text of one EQ number cell (gain, frequency, quality or filter).
 */
public class Number {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
