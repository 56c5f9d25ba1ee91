/*
 * Adds only setUserId, which writes the inherited id, so a stored user reads back through the same
 * getters as User.
 */
package com.sm.bean;

/**
 * 本地保存的用户信息: the User saved by ChePlusApplication.saveNativeUserInfo, read back for the
 * automatic login. setUserId sets the same id that User.getId returns.
 *
 */
public class NativeUserInfo extends User {

    public NativeUserInfo() {
        super();
    }

    public void setUserId(String userId) {
        setId(userId);
    }
}
