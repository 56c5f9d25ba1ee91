/*
 * Pairs a car type name with its service prices, parsed from JSON where "typename" names the type
 * and each "list" entry becomes a PriceInfo. getList creates its list on first access, so callers
 * can iterate over it or add to it without a null check.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型及其服务价格
 *
 */
public class CarMsg {

    private String typeName;/* 车型 */
    private ArrayList<PriceInfo> list;/* 服务价格 */

    public CarMsg() {
        super();
    }

    /**
     * json must be non-null. An absent or empty "list" leaves the list empty.
     */
    public CarMsg(JSONObject json) {
        super();

        setTypeName(json.optString("typename"));
        JSONArray priceArray = json.optJSONArray("list");
        if (priceArray != null && priceArray.length() > 0) {
            for (int i = 0; i < priceArray.length(); i++) {
                // Entries are appended in the array's order, and the first add creates the backing
                // list through getList.
                getList().add(new PriceInfo(priceArray.optJSONObject(i)));
            }
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Never returns null.
     */
    public ArrayList<PriceInfo> getList() {
        if (list == null) {
            list = new ArrayList<PriceInfo>();
        }
        return list;
    }

    public void setList(ArrayList<PriceInfo> list) {
        this.list = list;
    }
}
