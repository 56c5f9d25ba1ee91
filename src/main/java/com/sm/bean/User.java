/*
 * Holds a signed-in user parsed from JSON: id, user name, mobile number and unread message count.
 * The constructor reads no password key, so that field is filled only through setPassword.
 * NativeUserInfo extends this type to keep the user locally.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 用户
 *
 */
public class User {

    private String id;/* 用户ID */
    private String userName;/* 用户名 */
    private String password;/* 密码 */
    private String mobile;/* 手机号 */
    /**
     * Held as text from "unreadnum", so parse it before comparing or adding counts.
     */
    private String unReadCount;/* 未读消息数 */

    public User() {
        super();
    }

    /**
     * json must be non-null. The server never sends the password; the client sets it.
     */
    public User(JSONObject json) {
        super();

        // The id is read from "userid", not "id", unlike Area, Category, Event and Knowledge.
        setId(json.optString("userid"));
        setUserName(json.optString("username"));
        setMobile(json.optString("mobile"));
        setUnReadCount(json.optString("unreadnum"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
}
