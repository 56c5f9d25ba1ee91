/*
 * Holds one coupon taken from a JSON object: the discount it belongs to, the business that honours
 * it, its code, price text, state and expiry. The constructor copies each key into one field and
 * converts nothing. State, type, price and expiry therefore stay the server's strings.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 优惠券
 *
 */
public class Coupon {

    private String id;/* 优惠ID */
    private String qid;/* 优惠券ID */
    /**
     * A code from "qtype"; typeDiscri carries the readable text for it from "qtypestr".
     */
    private String type;/* 优惠类型 */
    /**
     * Kept as the raw "qstate" string; this class defines no meaning for its values.
     */
    private String state;/* 状态 */
    private String title;/* 标题 */
    /**
     * From "comid". Together with businessName and address, it describes the issuing business
     * without a separate ComBase.
     */
    private String businessId;/* 商家ID */
    private String businessName;/* 商家名称 */
    private String typeDiscri;/* 类型说明 */
    /**
     * A string from "ourpricestr"; nothing here parses it as a number.
     */
    private String price;/* 价格 */
    private String number;/* 优惠码 */
    /**
     * Copied unparsed from "endtime"; no date handling happens in this class.
     */
    private String endDT;/* 有效期 */
    private String address;/* 地址 */

    public Coupon() {
        super();
    }

    /**
     * json must be non-null. id is the discount's pid; qid is the coupon's own id.
     */
    public Coupon(JSONObject json) {
        super();

        setId(json.optString("pid"));
        setQid(json.optString("qid"));
        setType(json.optString("qtype"));
        setState(json.optString("qstate"));
        setTitle(json.optString("tit"));
        setBusinessId(json.optString("comid"));
        setBusinessName(json.optString("comname"));
        setTypeDiscri(json.optString("qtypestr"));
        setPrice(json.optString("ourpricestr"));
        setNumber(json.optString("code"));
        setEndDT(json.optString("endtime"));
        setAddress(json.optString("comaddress"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTypeDiscri() {
        return typeDiscri;
    }

    public void setTypeDiscri(String typeDiscri) {
        this.typeDiscri = typeDiscri;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEndDT() {
        return endDT;
    }

    public void setEndDT(String endDT) {
        this.endDT = endDT;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
