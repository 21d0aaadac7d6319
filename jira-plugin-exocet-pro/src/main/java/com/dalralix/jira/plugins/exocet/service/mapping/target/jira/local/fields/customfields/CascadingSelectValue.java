package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

/**
 * A class to store the parent and child of a Cascading Select Option
 */
public class CascadingSelectValue {

    private final SelectOption parent;
    private final SelectOption child;

    /**
     * Either option may be null; nothing is checked here, so callers test each before use.
     */
    public CascadingSelectValue(SelectOption parent, SelectOption child) {
        this.parent = parent;
        this.child = child;
    }

    public SelectOption getParent() {
        return parent;
    }

    public SelectOption getChild() {
        return child;
    }
}
