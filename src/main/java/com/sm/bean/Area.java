/*
 * Builds a tree of business areas from JSON. Each constructor call reads id and name, then
 * recurses into every "children" entry, so one call on the root object builds the whole nested
 * tree. getChildren creates its list on first use, so callers never need a null check.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商圈
 *
 */
public class Area {

    private String id;
    private String name;
    private ArrayList<Area> children;/* 下级商圈 */

    public Area() {
        super();
    }

    /**
     * json must be non-null. An absent or empty "children" leaves the list empty.
     */
    public Area(JSONObject json) {
        super();

        setId(json.optString("id"));
        setName(json.optString("name"));
        JSONArray childArray = json.optJSONArray("children");
        if (childArray != null && childArray.length() > 0) {
            for (int i = 0; i < childArray.length(); i++) {
                // Children are added through getChildren, so the list object is created only when
                // at least one child is present.
                getChildren().add(new Area(childArray.optJSONObject(i)));
            }
        }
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

    /**
     * Never returns null.
     */
    public ArrayList<Area> getChildren() {
        if (children == null) {
            children = new ArrayList<Area>();
        }
        return children;
    }

    public void setChildren(ArrayList<Area> children) {
        this.children = children;
    }
}
