/*
 * Splits a two-element JSON array of hot words into two string lists: element 0 fills first and
 * element 1 fills seconds.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 热词
 *
 */
public class Keywords {
    private ArrayList<String> first;
    private ArrayList<String> seconds;

    /**
     * Expects arrays at positions 0 and 1, since their lengths are read directly. Each entry is
     * taken with optString, so a number entry is kept as its text form.
     */
    public Keywords(JSONArray jsonArray) {
        super();
        JSONArray jsonFirst = jsonArray.optJSONArray(0);
        JSONArray jsonSeconds = jsonArray.optJSONArray(1);
        int i;
        for (i = 0; i < jsonFirst.length(); i++) {
            getFirst().add(jsonFirst.optString(i));
        }
        for (i = 0; i < jsonSeconds.length(); i++) {
            getSeconds().add(jsonSeconds.optString(i));
        }
    }

    public ArrayList<String> getFirst() {
        if (first == null) {
            first = new ArrayList<String>();
        }
        return first;
    }

    public void setFirst(ArrayList<String> first) {
        this.first = first;
    }

    public ArrayList<String> getSeconds() {
        if (seconds == null) {
            seconds = new ArrayList<String>();
        }
        return seconds;
    }

    public void setSeconds(ArrayList<String> seconds) {
        this.seconds = seconds;
    }
}
