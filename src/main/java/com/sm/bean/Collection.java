/*
 * Holds one collected offer as read from a JSON object: its title, two prices, buyer count, three
 * scores and an average, and the business's name, logo and coordinates. Text values stay strings
 * exactly as sent, while the coordinates are parsed to doubles.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 优惠收藏
 *
 */
public class Collection {

    private String id;/* 优惠ID */

    private String title;/* 标题 */

    private String newPrice;/* 新价 */

    private String oldPrice;/* 旧价 */

    private String buyNum;/* 购买人数 */

    private String serviceScore;/* 服务评分 */

    private String priceScore;/* 价格评分 */

    private String environmentScore;/* 环境评分 */

    private String businessName;/* 商家名称 */

    private String businesslogo;

    /**
     * Latitude and longitude of the business. If the key was absent, optDouble leaves them as NaN,
     * not 0, so check with Double.isNaN before placing a map point.
     */
    private double lat;

    private double lng;

    private String average;

    /**
     * Leaves the strings null and the coordinates at 0.0, unlike the JSON constructor, which gives
     * "" and NaN for absent keys.
     */
    public Collection() {
        super();
    }

    public Collection(JSONObject json) {
        super();

        setId(json.optString("id"));
        setTitle(json.optString("tit"));
        // The old price comes from the maximum key and the new price from the minimum key; for an
        // offer sent with oldpricemax 120 and ourpricemin 50, this object shows 120 before and 50
        // after.
        setOldPrice(json.optString("oldpricemax"));
        setNewPrice(json.optString("ourpricemin"));
        setBuyNum(json.optString("buynum"));
        setServiceScore(json.optString("commentservice"));
        setPriceScore(json.optString("commentprice"));
        setEnvironmentScore(json.optString("commenthuanjing"));
        setBusinessName(json.optString("comname"));
        setBusinesslogo(json.optString("comlogo"));
        // "comx" is stored as the longitude and "comy" as the latitude, so x means east and y
        // means north here; swapping these two calls would misplace the point.
        setLng(json.optDouble("comx"));
        setLat(json.optDouble("comy"));
        setAverage(json.optString("average"));

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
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

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinesslogo() {
        return businesslogo;
    }

    public void setBusinesslogo(String businesslogo) {
        this.businesslogo = businesslogo;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
