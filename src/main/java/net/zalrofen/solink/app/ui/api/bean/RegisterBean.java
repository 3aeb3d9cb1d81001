/*
 * Request body for registration, filled through setters. token is the only field that can be read
 * back.
 */
package net.zalrofen.solink.app.ui.api.bean;

/**
 * 注册请求体（除 token 外都已 RSA 加密）
 */
public class RegisterBean {
    private String username;
    private String tel;
    private String email;
    private String password;
    private String code;
    /**
     * Has both getter and setter, unlike the other fields.
     */
    private String token;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
