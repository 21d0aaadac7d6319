package com.atlassian.jira.issue.customfields.impl;

/**
 * Stand-in for the custom field type that holds several lines of text.
 */
public class TextAreaCFType extends RenderableTextCFType {
    public TextAreaCFType(String key) {
        super(key);
    }
}
