package com.atlassian.jira.issue.fields.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a tab of a screen and the fields on it.
 */
public class FieldScreenRenderTab {
    private final List<FieldScreenRenderLayoutItem> items;

    public FieldScreenRenderTab(List<FieldScreenRenderLayoutItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<FieldScreenRenderLayoutItem> getFieldScreenRenderLayoutItems() {
        return new ArrayList<>(items);
    }
}
