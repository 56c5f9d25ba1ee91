/*
 * Carries the message text of a pick-up result. It has no JSON constructor, so the caller sets
 * info.
 */
package com.sm.bean;

/**
 * 领取结果
 *
 */
public class PickService {

    private String info;/* 提示信息 */

    public PickService() {
        super();
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
