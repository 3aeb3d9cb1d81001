package net.zalrofen.solink.app.request_entity;

public class GetDeleteItemEntity extends MyBaseEntity {

    private String method;
    private Param params = new Param();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Param getParams() {
        return params;
    }

    public void setParams(Param params) {
        this.params = params;
    }

    /**
     * Non-static inner class, so new Param() only compiles inside GetDeleteItemEntity or through
     * an existing outer instance.
     */
    public class Param{

        private int dev_idx;
        private int dev_type;
        private int f_class;
        private int f_idx;
        private int f_type;
        private String file;
        private int play_mode;
        private int playlist_type;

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

        public int getF_idx() {
            return f_idx;
        }

        public void setF_idx(int f_idx) {
            this.f_idx = f_idx;
        }

        public int getF_type() {
            return f_type;
        }

        public void setF_type(int f_type) {
            this.f_type = f_type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public int getPlay_mode() {
            return play_mode;
        }

        public void setPlay_mode(int play_mode) {
            this.play_mode = play_mode;
        }

        public int getPlaylist_type() {
            return playlist_type;
        }

        public void setPlaylist_type(int playlist_type) {
            this.playlist_type = playlist_type;
        }
    }

}
