/*
 * Carries one notification as an integer code in what, an optional int result and up to two
 * untyped payloads, with the codes kept as constants here. Three nested classes are separate typed
 * events: an EQ item's like and collect values, an uploaded EQ id and a scheme number. Each
 * constructor fills only the fields it takes and leaves the rest at null or zero, so a receiver
 * must switch on what to know which of data1, data2 and result mean anything.
 */
package net.zalrofen.usb.event;

public class DeviceEvent {
    /**
     * Every code in this class is distinct, but the values do not follow the group banners (8 sits
     * under EQ, 400 and 403 under DEVICE), so check the whole list before adding one.
     */
    public static final int EVENT_MSG_UPDATE_EQNAME             = 100;           // 用户设定好均衡器名称
    //************************云端************************//
    public static final int EVENT_MSG_LOGIN_SUCCESS             = 200;          // 登录成功
    public static final int EVENT_MSG_LOGIN_ERROR               = 201;          // 登录失败
    public static final int EVENT_USER_CHANGED                  = 202;          // 当前用户信息改变
    public static final int EVENT_USER_INFORMATION_SAVE         = 203;          // 修改个人信息
    //************************DEVICE************************//
    public static final int EVENT_DEVICE_NO_PERMISSION          = 10;           // 访问USB设备需要授权
    public static final int EVENT_DEVICE_DETACHED               = 11;           // 设备断开
    public static final int EVENT_DEVICE_CONNECTED              = 12;           // 设备连接成功
    public static final int EVENT_DEVICE_CONNECT_FAILED         = 13;           // 设备连接失败
    public static final int EVENT_DEVICE_WRITE_RESULT           = 14;           // 数据写结果
    public static final int EVENT_DEVICE_READ_RESULT            = 15;           // 数据读到结果
    public static final int EVENT_DEVICE_RESET_DEFAULT          = 400;          // 复位到预设滤波参数完成
    public static final int EVENT_DEVICE_ENC_STATUS             = 403;          // 加码开关
    public static final int EVENT_DEVICE_READ_DAC_DATA          = 300;          // 读取DAC参数信息
    public static final int EVENT_DEVICE_WRITE_DAC_DATA         = 301;          // 写入DAC参数信息
    public static final int EVENT_DEVICE_READ_ADC_DATA          = 302;          // 读取ADC参数信息
    public static final int EVENT_DEVICE_WRITE_ADC_DATA         = 303;          // 写入ADC参数信息
    //************************EQ************************//
    public static final int EVENT_EQ_SELECTED_DEFAULT           = 8;           // 均衡器界面选择默认均衡器
    public static final int EVENT_DATABASE_UPDATED              = 401;          // 本地数据库完成同步
    public static final int EVENT_SHARE_EQ_UPDATED              = 402;          // EQ收藏、点赞操作后更新数据库
    public static final int EVENT_SHARE_EQ_OPERATION_ISLIKE     = 500;          // 我的点赞列表中取消点赞
    public static final int EVENT_SHARE_EQ_OPERATION_ISCOLLECT  = 501;          // 我的收藏列表中取消收藏一个EQ
    public static final int EVENT_UPDATE_DAC                    = 240;          // 更新DAC界面目前状态
    /**
     * One of the EVENT_ codes above, though nothing here checks that it is.
     */
    public int what;
    /**
     * Payload whose type depends on what; a constructor that does not take it leaves it null.
     */
    public Object data1;
    public Object data2;
    /**
     * Stays 0 unless one of the two constructors taking a result is used.
     */
    public int result;

    public DeviceEvent() {}

    public DeviceEvent(int what) {
        this.what = what;
    }

    public DeviceEvent(int what, Object data) {
        this.what = what;
        this.data1 = data;
    }

    public DeviceEvent(int what, Object data1, Object data2) {
        this.what = what;
        this.data1 = data1;
        this.data2 = data2;
    }

    /**
     * A call such as new DeviceEvent(w, 5, obj) resolves here without boxing, so 5 lands in result
     * rather than data1; pass an Integer object to reach the (what, data1, data2) form instead.
     */
    public DeviceEvent(int what, int result, Object data) {
        this.what = what;
        this.result = result;
        this.data1 = data;
    }

    public DeviceEvent(int what, int result, Object data1, Object data2) {
        this.what = what;
        this.result = result;
        this.data1 = data1;
        this.data2 = data2;
    }

    /**
     * Fields are final and set once, so an instance cannot change after construction; isLike and
     * isCollect are passed through as given, with no range check.
     */
    public static class UpdateEQItemEvent {
        private final int itemId;
        private final int isLike;
        private final int isCollect;

        public UpdateEQItemEvent(int itemId, int isLike, int isCollect) {
            this.itemId = itemId;
            this.isLike = isLike;
            this.isCollect = isCollect;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public int getIsLike() {
            return isLike;
        }

        public int getItemId() {
            return itemId;
        }
    }

    /**
     * 上传EQ成功
     */
    public static class ReportSuccessEvent {

        private int eqId;

        public ReportSuccessEvent(int eqId) {
            this.eqId = eqId;
        }

        public int getEqId() {
            return eqId;
        }
    }

    /**
     * 方案列表中方案号改变
     */
    public static class SchemeNoChangedEvent {
        private String schemeNo;

        public SchemeNoChangedEvent(String schemeNo) {
            this.schemeNo = schemeNo;
        }

        public String getSchemeNo() {
            return schemeNo;
        }
    }
}
