/*
 * Holds a login reply whose result bean gives the device's name, model and hardware version
 * string. The error field comes from BaseEntity.
 */
package net.zalrofen.solink.app.response_entity;

/**
 * Reply to Device.Login.
 */
public class LoginResultEntity extends BaseEntity {

    /**
     * Null until set; it is independent of the inherited error field.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String name;
        private String model;
        /**
         * Held as an opaque String; it is not parsed or compared here.
         */
        private String hwver;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getHwver() {
            return hwver;
        }

        public void setHwver(String hwver) {
            this.hwver = hwver;
        }
    }
}
