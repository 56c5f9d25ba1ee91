/*
 * Holds a business's platform page read from a JSON object: a nested "comBase" object, its
 * description, its coordinates, four score strings and a list of images built from "comimg". The
 * nested parts are handed to the ComBase and ImageEXT constructors.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家平台
 */
public class StoreInfo {
    private ComBase comBase;
    private String discri;/* 企业介绍信息 */
    private double lng;/* 经度 */
    private double lat;/* 纬度 */
    private String scoreEnv;
    private String scorePri;
    private String scoreSer;
    private String scoreAve;
    /**
     * Created lazily by getImages, so it stays null when "comimg" is absent or empty, until a
     * caller asks for the list.
     */
    private ArrayList<ImageEXT> images;/* 图片 */

    public StoreInfo() {
        super();
    }

    public StoreInfo(JSONObject json) {
        super();
        // optJSONObject returns null when "comBase" is absent or not an object, and that null is
        // passed to the ComBase constructor as it is.
        setComBase(new ComBase(json.optJSONObject("comBase")));
        setDiscri(json.optString("cominfo"));
        // An absent "lng" or "lat" leaves NaN here, not 0.
        setLng(json.optDouble("lng"));
        setLat(json.optDouble("lat"));
        setScoreEnv(json.optString("com_environment"));
        setScorePri(json.optString("com_price"));
        setScoreSer(json.optString("com_service"));
        setScoreAve(json.optString("com_average"));
        JSONArray imgArray = json.optJSONArray("comimg");
        // Elements are added in array order, so image 0 in the JSON is image 0 in the list.
        if (imgArray != null && imgArray.length() > 0) {
            for (int i = 0; i < imgArray.length(); i++) {
                getImages().add(new ImageEXT(imgArray.optJSONObject(i)));
            }
        }

    }

    public String getScoreEnv() {
        return scoreEnv;
    }

    public void setScoreEnv(String scoreEnv) {
        this.scoreEnv = scoreEnv;
    }

    public String getScorePri() {
        return scorePri;
    }

    public void setScorePri(String scorePri) {
        this.scorePri = scorePri;
    }

    public String getScoreSer() {
        return scoreSer;
    }

    public void setScoreSer(String scoreSer) {
        this.scoreSer = scoreSer;
    }

    public String getScoreAve() {
        return scoreAve;
    }

    public void setScoreAve(String scoreAve) {
        this.scoreAve = scoreAve;
    }

    public String getDiscri() {
        return discri;
    }

    public void setDiscri(String discri) {
        this.discri = discri;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Always returns a list, creating an empty one on the first call; callers may add to it
     * directly, as the constructor does.
     */
    public ArrayList<ImageEXT> getImages() {

        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public void setImages(ArrayList<ImageEXT> images) {
        this.images = images;
    }

    public ComBase getComBase() {
        return comBase;
    }

    public void setComBase(ComBase comBase) {
        this.comBase = comBase;
    }

}
