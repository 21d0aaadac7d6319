package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.fields.OrderableField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for a screen prepared for an issue and an operation: its tabs and their fields.
 */
public class FieldScreenRenderer {
    private final List<FieldScreenRenderTab> tabs;

    public FieldScreenRenderer(List<FieldScreenRenderTab> tabs) {
        this.tabs = new ArrayList<>(tabs);
    }

    public List<FieldScreenRenderTab> getFieldScreenRenderTabs() {
        return new ArrayList<>(tabs);
    }

    /** The field's item, or null when the field is not on the screen. */
    public FieldScreenRenderLayoutItem getFieldScreenRenderLayoutItem(OrderableField orderableField) {
        for (FieldScreenRenderTab tab : tabs) {
            for (FieldScreenRenderLayoutItem item : tab.getFieldScreenRenderLayoutItems()) {
                if (item.getOrderableField().equals(orderableField)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The items whose field the field configuration requires. */
    public Collection<FieldScreenRenderLayoutItem> getRequiredFieldScreenRenderItems() {
        List<FieldScreenRenderLayoutItem> required = new ArrayList<>();
        for (FieldScreenRenderTab tab : tabs) {
            for (FieldScreenRenderLayoutItem item : tab.getFieldScreenRenderLayoutItems()) {
                if (item.getFieldLayoutItem().isRequired()) {
                    required.add(item);
                }
            }
        }
        return required;
    }
}
