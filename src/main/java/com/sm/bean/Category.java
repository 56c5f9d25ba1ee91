/*
 * Holds one discount category; id and name are copied from the JSON keys of the same names and
 * kept as strings.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 优惠分类
 *
 */
public class Category {

    private String id;
    private String name;

    public Category() {
        super();
    }

    /**
     * json must be non-null.
     */
    public Category(JSONObject json) {
        super();

        setId(json.optString("id"));
        setName(json.optString("name"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
