/*
 * Holds one home-page banner parsed from JSON: "imgurl" fills the picture address and "url" the
 * address a tap leads to.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 首页广告
 *
 */
public class BannerInfo {

    private String imageURL;
    private String redirectURL;/* 跳转地址 */

    public BannerInfo() {
        super();
    }

    /**
     * json must be non-null.
     */
    public BannerInfo(JSONObject json) {
        super();

        // When a key is absent, optString yields an empty string rather than null.
        setImageURL(json.optString("imgurl"));
        setRedirectURL(json.optString("url"));
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }
}
