/*
 * Immutable pair of user name and password, both set once by the constructor and read through
 * getters.
 */
package com.quavilia.housekeeper.bean;

/**
 * 登录用户信息，字段名即 JS 传来的 key
 */
public class UserInfo {
    // 用户名
    private String userName;

    // 用户密码
    private String userPassword;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
