/*
 * Holds one business case entry: the title comes from "tit", and the field named logo holds the
 * "imgurl" value.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 商家案例
 *
 */
public class StoreCase {

    private String title;/* 标题 */
    private String logo;

    public StoreCase() {
        super();
    }

    /**
     * json must be non-null.
     */
    public StoreCase(JSONObject json) {
        super();

        setTitle(json.optString("tit"));
        setLogo(json.optString("imgurl"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
