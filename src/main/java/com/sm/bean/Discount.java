/*
 * Adds three strings, "qtype", "distance" and "leftnum", on top of the row the superclass parses.
 * It also adds read-only aliases that return inherited values under the names this type's callers
 * use.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 优惠 (one offer row of a list: the Collection row, with its type, distance and stock)
 *
 */
public class Discount extends Collection {

    private String type;/* 优惠类型 */
    private String distance;/* 距离 */
    private String leftNum;/* 剩余数量 */

    /**
     * json must be non-null. Prices are the server's display text; the score must be a
     * number string for Common.formatRatting.
     */
    public Discount(JSONObject json) {
        // The superclass reads its own keys from the same object first, so the aliases below
        // already have values when this constructor returns.
        super(json);

        setType(json.optString("qtype"));
        setDistance(json.optString("distance"));
        setLeftNum(json.optString("leftnum"));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreName() {
        return getBusinessName();
    }

    public String getStoreLogo() {
        return getBusinesslogo();
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOurPrice() {
        return getNewPrice();
    }

    public String getScore() {
        return getAverage();
    }

    /**
     * A string from "leftnum"; it is neither parsed nor range-checked here.
     */
    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }
}
