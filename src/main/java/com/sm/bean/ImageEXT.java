/*
 * Holds one business picture address, read from the "imgurl" key of a JSON object.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 商家图片
 *
 */
public class ImageEXT {

    private String url;

    public ImageEXT() {
        super();
    }

    /**
     * Accepts null (a "comimg" entry that is not an object); url then stays null.
     */
    public ImageEXT(JSONObject json) {
        super();
        if (json == null) {
            return;
        }

        // When "imgurl" is missing, optString gives an empty string, not null.
        setUrl(json.optString("imgurl"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
