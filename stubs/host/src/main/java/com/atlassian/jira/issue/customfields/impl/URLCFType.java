package com.atlassian.jira.issue.customfields.impl;

/**
 * Stand-in for the custom field type that holds a web address.
 */
public class URLCFType extends GenericTextCFType {
    public URLCFType(String key) {
        super(key);
    }
}
