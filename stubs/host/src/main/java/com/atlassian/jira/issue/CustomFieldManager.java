package com.atlassian.jira.issue;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's custom field manager: the custom fields of this host, in memory.
 */
public class CustomFieldManager {
    private final List<CustomField> customFields = new ArrayList<>();
    private long nextId = 10000;

    public CustomField createCustomField(String name, String typeKey) {
        CustomField field = new CustomField(nextId++, name, new CustomFieldType(typeKey));
        customFields.add(field);
        return field;
    }

    public List<CustomField> getCustomFieldObjects() {
        return new ArrayList<>(customFields);
    }
}
