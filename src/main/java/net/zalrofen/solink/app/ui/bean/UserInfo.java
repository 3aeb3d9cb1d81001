/*
 * Holds the user fields shared by the server's answer and the stored user, all as strings with
 * plain getters and setters. LUserInfo extends it with login-only fields.
 */
package net.zalrofen.solink.app.ui.bean;

/**
 * 用户信息（服务器返回的用户与本地保存的用户共有的字段）
 */
public class UserInfo {
    /**
     * A string id, unlike the int row id that LUserInfo adds.
     */
    private String userId;
    private String nickname;
    /**
     * Text, not a coded number.
     */
    private String gender;
    private String avatar;
    private String tel;
    private String email;
    /**
     * Kept as text, as received.
     */
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
