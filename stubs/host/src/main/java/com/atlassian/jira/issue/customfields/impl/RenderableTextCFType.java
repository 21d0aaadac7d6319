package com.atlassian.jira.issue.customfields.impl;

/**
 * Stand-in for the custom field type that holds a line of text shown through a renderer.
 */
public class RenderableTextCFType extends GenericTextCFType {
    public RenderableTextCFType(String key) {
        super(key);
    }
}
