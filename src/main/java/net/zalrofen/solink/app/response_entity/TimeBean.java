/*
 * Holds a play position and a length as two long fields.
 */
package net.zalrofen.solink.app.response_entity;

/**
 * Play position and length in milliseconds.
 */
public class TimeBean {

    /**
     * Nothing keeps this at or below total, and both read 0 until set.
     */
    private long elapse;
    private long total;

    public long getElapse() {
        return elapse;
    }

    public void setElapse(long elapse) {
        this.elapse = elapse;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
