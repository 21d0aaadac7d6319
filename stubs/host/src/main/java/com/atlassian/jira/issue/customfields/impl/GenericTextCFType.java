package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

/**
 * Stand-in for the custom field type that holds a single line of text.
 */
public class GenericTextCFType extends CustomFieldType {
    public GenericTextCFType(String key) {
        super(key);
    }
}
