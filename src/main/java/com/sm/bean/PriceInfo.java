/*
 * Holds one service price for a car type. CarMsg builds one from each "list" entry, and "priceid",
 * "typename" and "pricestr" fill its three fields.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 车型价格
 *
 */
public class PriceInfo {

    private String pirceId;/* 价格ID */
    private String typeName;/* 服务名称 */
    private String price;/* 价格 */

    public PriceInfo() {
        super();
    }

    /**
     * json must be non-null.
     */
    public PriceInfo(JSONObject json) {
        super();

        setPirceId(json.optString("priceid"));
        setTypeName(json.optString("typename"));
        // The price stays the server's string; nothing here converts it to a number.
        setPrice(json.optString("pricestr"));
    }

    public String getPirceId() {
        return pirceId;
    }

    public void setPirceId(String pirceId) {
        this.pirceId = pirceId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
