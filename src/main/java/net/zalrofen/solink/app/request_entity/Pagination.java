/*
 * Four int paging fields, limit, offset, count and total, with no checks between them.
 */
package net.zalrofen.solink.app.request_entity;

/**
 * Paging window of a list request.
 */
public class Pagination {

    /**
     * As primitives they are always written, so a fresh Pagination sends all four as 0.
     */
    private int limit;
    private int offset;
    private int count;
    private int total;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
