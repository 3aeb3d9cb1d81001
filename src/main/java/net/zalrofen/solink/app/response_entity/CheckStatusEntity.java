/*
 * Holds a status reply whose result bean carries a single alive flag.
 */
package net.zalrofen.solink.app.response_entity;

/**
 * Reply to Device.CheckStatus.
 */
public class CheckStatusEntity extends BaseEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * A boolean reads false until set, so a result bean whose flag was never set reports the
         * device as not alive.
         */
        private boolean alive;

        public boolean isAlive() {
            return alive;
        }

        public void setAlive(boolean alive) {
            this.alive = alive;
        }
    }
}
