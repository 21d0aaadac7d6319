package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldType;

/**
 * Stand-in for a custom field: its id ("customfield_N"), name and type.
 */
public class CustomField {
    private final Long idAsLong;
    private final String name;
    private final CustomFieldType customFieldType;

    public CustomField(Long idAsLong, String name, CustomFieldType customFieldType) {
        this.idAsLong = idAsLong;
        this.name = name;
        this.customFieldType = customFieldType;
    }

    public String getId() {
        return "customfield_" + idAsLong;
    }

    public Long getIdAsLong() {
        return idAsLong;
    }

    public String getName() {
        return name;
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }
}
