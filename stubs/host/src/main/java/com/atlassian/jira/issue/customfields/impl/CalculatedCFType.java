package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.customfields.CustomFieldType;

/**
 * Stand-in for the custom field type that holds a value worked out by its provider.
 */
public class CalculatedCFType extends CustomFieldType {
    public CalculatedCFType(String key) {
        super(key);
    }
}
