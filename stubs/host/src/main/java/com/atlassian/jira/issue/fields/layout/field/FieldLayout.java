package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;

/**
 * Stand-in for a field configuration: the layout item of each field that can be set.
 */
public class FieldLayout {
    private final FieldLayoutManager fieldLayoutManager;
    private final FieldManager fieldManager;

    FieldLayout(FieldLayoutManager fieldLayoutManager, FieldManager fieldManager) {
        this.fieldLayoutManager = fieldLayoutManager;
        this.fieldManager = fieldManager;
    }

    public FieldLayoutItem getFieldLayoutItem(OrderableField field) {
        return field == null ? null : fieldLayoutManager.item(field);
    }

    /** The layout item of the field with this id; null for a field that cannot be set. */
    public FieldLayoutItem getFieldLayoutItem(String fieldId) {
        return getFieldLayoutItem(fieldManager.getOrderableField(fieldId));
    }
}
