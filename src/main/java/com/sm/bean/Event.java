/*
 * Holds one event from a JSON object: who started it, its picture, its start and end times, a
 * short introduction, the number of followers and a status. The constructor copies each key into a
 * field unchanged. Times, counts and status all remain strings, and no date or number parsing
 * happens here.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 活动
 *
 */
public class Event {

    private String id;/* 活动ID */
    private String title;/* 标题 */
    private String author;/* 发起人 */
    private String imageURL;
    /**
     * Unparsed "starttime" text; it is never compared with endDT in this class.
     */
    private String startDT;/* 开始时间 */
    private String endDT;/* 结束时间 */
    private String introduction;/* 简介 */
    /**
     * A count held as text from "attention", so any arithmetic needs parsing first.
     */
    private String attention;/* 关注人数 */
    /**
     * The raw "status" string; this class gives its values no meaning.
     */
    private String status;/* 状态 */

    public Event() {
        super();
    }

    /**
     * json must be non-null.
     */
    public Event(JSONObject json) {
        super();

        setId(json.optString("id"));
        // Title and introduction come from "tit" and "info", the same keys that Notice reads for
        // its own title and content.
        setTitle(json.optString("tit"));
        setAuthor(json.optString("author"));
        setImageURL(json.optString("imgurl"));
        setStartDT(json.optString("starttime"));
        setEndDT(json.optString("endtime"));
        setIntroduction(json.optString("info"));
        setAttention(json.optString("attention"));
        setStatus(json.optString("status"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getStartDT() {
        return startDT;
    }

    public void setStartDT(String startDT) {
        this.startDT = startDT;
    }

    public String getEndDT() {
        return endDT;
    }

    public void setEndDT(String endDT) {
        this.endDT = endDT;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
