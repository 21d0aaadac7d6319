package com.atlassian.jira.issue.customfields.impl;

/**
 * Stand-in for the custom field type that holds text that screens show but do not edit.
 */
public class ReadOnlyCFType extends GenericTextCFType {
    public ReadOnlyCFType(String key) {
        super(key);
    }
}
