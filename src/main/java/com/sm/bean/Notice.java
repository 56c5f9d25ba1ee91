/*
 * Holds one message from a JSON object; "tit", "info" and "ctime" fill title, content and time.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 消息
 *
 */
public class Notice {

    private String title;/* 标题 */
    private String content;/* 内容 (HTML) */
    private String dateTime;/* 时间 */

    public Notice() {
        super();
    }

    /**
     * json must be non-null.
     */
    public Notice(JSONObject json) {
        super();

        setTitle(json.optString("tit"));
        // Kept as the server's HTML text; no tags are stripped, so showing it needs a view that
        // renders HTML.
        setContent(json.optString("info"));
        setDateTime(json.optString("ctime"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
