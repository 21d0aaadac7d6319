package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

/**
 * Stand-in for a field on a screen, with its place in the field configuration.
 */
public class FieldScreenRenderLayoutItem {
    private final OrderableField orderableField;
    private final FieldLayoutItem fieldLayoutItem;

    public FieldScreenRenderLayoutItem(OrderableField orderableField, FieldLayoutItem fieldLayoutItem) {
        this.orderableField = orderableField;
        this.fieldLayoutItem = fieldLayoutItem;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }

    public FieldLayoutItem getFieldLayoutItem() {
        return fieldLayoutItem;
    }

    /** Shown unless hidden by the field configuration; a custom field only for the issues it applies to. */
    public boolean isShow(Issue issue) {
        if (fieldLayoutItem.isHidden()) {
            return false;
        }
        return !(orderableField instanceof CustomField) || ((CustomField) orderableField).getRelevantConfig(issue) != null;
    }
}
