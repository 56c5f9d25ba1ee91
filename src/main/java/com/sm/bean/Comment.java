/*
 * Holds one user review of an offer read from a JSON object: who wrote it, its title, text and
 * time, the business's reply and its time, three scores plus an average, and identifiers for the
 * offer, business and offer type. YHDetails builds one of these for each element of its
 * "commentarr" array. All values are kept as the strings sent.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 评论
 *
 */
public class Comment {

    private String userName;/* 用户名 */

    private String title;/* 标题 */

    private String info;/* 详情 */

    private String createTime;/* 创建时间 */

    private String replyInfo;/* 回复 */

    private String replyTime;/* 回复时间 */

    private String serviceScore;/* 服务评分 */

    private String priceScore;/* 价格评分 */

    private String environmentScore;/* 环境评分 */
    /**
     * Unlike the three scores above, this comes from its own "average" key and is not computed
     * from them here.
     */
    private String averageScore;
    private String comName;

    /**
     * pid and qtype use the same key names that YHDetails reads for its own offer id and type,
     * while cid is read from "comid".
     */
    private String pid;
    private String cid;
    private String qtype;

    /**
     * Leaves every field null; fill the object through the setters.
     */
    public Comment() {
        super();
    }

    /**
     * Every key is read with optString, so a review JSON without "rinfo" and "rtime" yields an
     * empty replyInfo and replyTime rather than null; test with isEmpty() instead of a null check.
     */
    public Comment(JSONObject json) {
        super();

        setUserName(json.optString("username"))/* 用户名 */;
        setTitle(json.optString("tit"));/* 标题 */;
        setInfo(json.optString("info"));/* 详情 */;
        setCreateTime(json.optString("ctime"));/* 创建时间 */;
        setReplyInfo(json.optString("rinfo"));/* 回复 */;
        setReplyTime(json.optString("rtime"));/* 回复时间 */;
        // The score keys are the bare words "service", "price" and "environment", the same keys
        // YHDetails reads for its business scores.
        setServiceScore(json.optString("service"));/* 服务评分 */;
        setPriceScore(json.optString("price"));/* 价格评分*/;
        setEnvironmentScore(json.optString("environment"));/* 环境评分 */;
        setAverageScore(json.optString("average"));
        setComName(json.optString("comname"));
        setPid(json.optString("pid"));
        setCid(json.optString("comid"));
        setQtype(json.optString("qtype"));
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public String getPriceScore() {
        return priceScore;
    }

    public void setPriceScore(String priceScore) {
        this.priceScore = priceScore;
    }

    public String getEnvironmentScore() {
        return environmentScore;
    }

    public void setEnvironmentScore(String environmentScore) {
        this.environmentScore = environmentScore;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(String replyInfo) {
        this.replyInfo = replyInfo;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }
}
