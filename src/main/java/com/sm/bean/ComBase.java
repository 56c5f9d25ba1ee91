/*
 * Holds a business's basic details parsed from JSON. Each field comes from a "com"-prefixed key,
 * except distance, which is read from "distance". All values stay the strings the server sent, so
 * distance and tel are neither parsed nor formatted here.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 商家基本信息
 *
 */
public class ComBase {

    private String id;/* 商家ID */
    private String gid;/* 商家组ID */
    private String name;/* 商家名称 */
    private String logo;
    private String address;/* 地址 */
    /**
     * Kept as the server's text; no unit or rounding is applied here.
     */
    private String distance;/* 距离 */
    private String tel;/* 电话 */

    public ComBase() {
        super();
    }

    /**
     * Accepts null (no "comBase" in the reply); every field then stays null.
     */
    public ComBase(JSONObject json) {
        super();
        // Returning before any setter leaves every field null. A present object with missing keys
        // behaves differently: optString fills those fields with empty strings.
        if (json == null) {
            return;
        }

        setId(json.optString("comid"));
        setGid(json.optString("comgid"));
        setName(json.optString("comname"));
        setLogo(json.optString("comlogo"));
        setAddress(json.optString("comaddress"));
        setDistance(json.optString("distance"));
        setTel(json.optString("comtel"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
