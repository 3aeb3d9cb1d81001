/*
 * Extends UserInfo with what a logged-in user adds: the table row id, openid, token and a login
 * flag. Of these, only token can be read back here; id, openid and login have setters only.
 */
package net.zalrofen.solink.app.ui.api.bean;

import net.zalrofen.solink.app.ui.bean.UserInfo;

/**
 * 登录用户：服务器登录接口返回的用户，也是 user_table 中保存的那一行
 */
public class LUserInfo extends UserInfo {
    /** user_table 的行号 */
    private int id;
    private String openid;
    /**
     * The only field of this class with a getter.
     */
    private String token;
    private boolean login;

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
