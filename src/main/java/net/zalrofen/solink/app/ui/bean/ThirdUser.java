package net.zalrofen.solink.app.ui.bean;

/**
 * 用户绑定的第三方账号（平台为 "QQ" 或 "微信"）
 */
public class ThirdUser {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
