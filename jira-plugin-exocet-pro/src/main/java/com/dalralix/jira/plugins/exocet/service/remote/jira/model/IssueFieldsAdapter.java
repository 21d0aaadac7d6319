package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Serializes IssueFields as one flat object, with the entries of its fields map lifted to the same
 * level as the declared attributes, then wraps it under "fields".
 */
public class IssueFieldsAdapter {

    private final Gson gson;

    private final IssueFields issueFields;

    private final String FIELDS_ATTRIBUTE_NAME = "fields";

    public IssueFieldsAdapter(Gson gson, IssueFields issueFields) {
        this.gson = gson;
        this.issueFields = issueFields;
    }

    /**
     * Example: a tree {"summary":"s","fields":{"cf_1":3}} becomes
     * {"fields":{"summary":"s","cf_1":3}}.
     */
    public String adapt() {
        JsonElement jsonElement = gson.toJsonTree(issueFields);

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // If JsonObject contains "fields" we must remove it
        // Then add attributes of field to return only fields and not issuefields.
        if (jsonObject.has(FIELDS_ATTRIBUTE_NAME)) {
            jsonObject.remove(FIELDS_ATTRIBUTE_NAME);
        }
        // Add other fields... (myField, secondCustomField, ect...)
        if (issueFields.fields != null && !issueFields.fields.isEmpty()) {
            for (Map.Entry<String, Object> entry : issueFields.fields.entrySet()) {
                // A map entry whose key matches a declared attribute replaces that attribute's
                // value.
                jsonObject.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
            }
        }

        JsonObject result = new JsonObject();

        result.add(FIELDS_ATTRIBUTE_NAME, jsonObject);

        return gson.toJson(result);
    }
}
