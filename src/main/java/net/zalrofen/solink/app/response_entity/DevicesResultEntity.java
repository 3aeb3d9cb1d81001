/*
 * Holds a source list reply whose result bean wraps a list of DevicesBean. DevicesBean is the same
 * type sent as the source of a list request, so one entry can be passed back without conversion.
 */
package net.zalrofen.solink.app.response_entity;

import java.util.List;

/**
 * Reply to Source.GetSources: the disks, shares and clouds the device can browse.
 */
public class DevicesResultEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Kept by reference and null until set.
         */
        private List<DevicesBean> sources;

        public List<DevicesBean> getSources() {
            return sources;
        }

        public void setSources(List<DevicesBean> sources) {
            this.sources = sources;
        }
    }
}
