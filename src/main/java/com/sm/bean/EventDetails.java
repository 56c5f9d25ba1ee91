/*
 * Holds a base address and an HTML body from a JSON object; an absent key gives an empty string,
 * and there is no no-argument constructor.
 */
package com.sm.bean;

import org.json.JSONObject;

public class EventDetails {
    private String baseURL;
    private String html;

    public EventDetails(JSONObject json) {
        super();

        setBaseURL(json.optString("baseUrl"));
        setHtml(json.optString("html"));
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
