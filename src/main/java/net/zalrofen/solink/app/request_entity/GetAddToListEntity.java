/*
 * Holds the fields of an add-to-list request: a method string plus a nested ParamsBean whose
 * values are set one at a time through setters. The outer object creates its ParamsBean up front,
 * so callers can call getParams() and fill it in directly without building one, and setParams
 * replaces that instance. Int fields that are never set stay 0, and the two lists stay null until
 * set.
 */
package net.zalrofen.solink.app.request_entity;

import java.util.List;

public class GetAddToListEntity extends MyBaseEntity {

    private String method;
    /**
     * Created eagerly, so getParams() returns a non-null value unless setParams(null) is called.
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

    /**
     * Declared static, so it can be built on its own with new GetAddToListEntity.ParamsBean()
     * without an outer instance, unlike the non-static Param classes of the sibling entities.
     */
    public static class ParamsBean {

        private int action;
        private int dev_idx;
        private int dev_type;
        private int entry;
        private int f_class;
        /**
         * Set separately from f_idx, and nothing here keeps it equal to f_idx.size().
         */
        private int f_idx_count;
        private String path;
        /**
         * Both lists are kept by reference as passed, so later changes to the caller's list show
         * up here.
         */
        private List<Integer> f_idx;
        private List<Integer> list_idx;

        public List<Integer> getList_idx() {
            return list_idx;
        }

        public void setList_idx(List<Integer> list_idx) {
            this.list_idx = list_idx;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getDev_idx() {
            return dev_idx;
        }

        public void setDev_idx(int dev_idx) {
            this.dev_idx = dev_idx;
        }

        public int getDev_type() {
            return dev_type;
        }

        public void setDev_type(int dev_type) {
            this.dev_type = dev_type;
        }

        public int getF_class() {
            return f_class;
        }

        public void setF_class(int f_class) {
            this.f_class = f_class;
        }

        public int getF_idx_count() {
            return f_idx_count;
        }

        public void setF_idx_count(int f_idx_count) {
            this.f_idx_count = f_idx_count;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getEntry() {
            return entry;
        }

        public void setEntry(int entry) {
            this.entry = entry;
        }

        public List<Integer> getF_idx() {
            return f_idx;
        }

        public void setF_idx(List<Integer> f_idx) {
            this.f_idx = f_idx;
        }
    }
}
