package com.sm.bean;

import org.json.JSONObject;

/**
 * 优惠 (one offer row of a list; the unused Collection is the same row, read with other keys)
 *
 */
public class Discount {

    private String id;/* 优惠ID */
    private String type;/* 优惠类型 */
    private String title;/* 标题 */
    private String storeName;/* 商家名称 */
    private String storeLogo;
    private String distance;/* 距离 */
    private String ourPrice;/* 现价 */
    private String oldPrice;/* 原价 */
    private String buyNum;/* 领取人数 */
    private String score;/* 评分 */
    private String leftNum;/* 剩余数量 */

    public Discount() {
        super();
    }

    /**
     * json must be non-null. Prices are the server's display text; the score must be a
     * number string for Common.formatRatting.
     */
    public Discount(JSONObject json) {
        super();

        setId(json.optString("id"));
        setType(json.optString("qtype"));
        setTitle(json.optString("tit"));
        setStoreName(json.optString("comname"));
        setStoreLogo(json.optString("comlogo"));
        setDistance(json.optString("distance"));
        setOurPrice(json.optString("ourpricestr"));
        setOldPrice(json.optString("oldpricestr"));
        setBuyNum(json.optString("buynum"));
        setScore(json.optString("average"));
        setLeftNum(json.optString("leftnum"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOurPrice() {
        return ourPrice;
    }

    public void setOurPrice(String ourPrice) {
        this.ourPrice = ourPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }
}
