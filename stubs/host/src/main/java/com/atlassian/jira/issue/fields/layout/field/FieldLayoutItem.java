package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

/**
 * Stand-in for a field's place in a field configuration: whether it is required or hidden, and
 * the renderer of its text.
 */
public class FieldLayoutItem {
    private final OrderableField orderableField;
    private final boolean required;
    private final boolean hidden;
    private final String rendererType;

    public FieldLayoutItem(OrderableField orderableField, boolean required, boolean hidden, String rendererType) {
        this.orderableField = orderableField;
        this.required = required;
        this.hidden = hidden;
        this.rendererType = rendererType;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getRendererType() {
        return rendererType;
    }
}
