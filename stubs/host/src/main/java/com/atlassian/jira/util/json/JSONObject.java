package com.atlassian.jira.util.json;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's JSON object; its text is written by Gson.
 */
public class JSONObject {
    private final Map<String, Object> values;

    public JSONObject(Map<String, ?> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return new Gson().toJson(values);
    }
}
