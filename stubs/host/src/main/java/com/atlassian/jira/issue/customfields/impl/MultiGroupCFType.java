package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;

/**
 * Stand-in for the custom field type that holds a list of groups, each written as the group name.
 */
public class MultiGroupCFType extends AbstractMultiCFType {
    private final GroupManager groupManager;

    public MultiGroupCFType(String key, GroupManager groupManager) {
        super(key);
        this.groupManager = groupManager;
    }

    @Override
    public Object getSingularObjectFromString(String string) {
        return groupManager.getGroup(string);
    }

    @Override
    public String getStringFromSingularObject(Object value) {
        return value instanceof Group ? ((Group) value).getName() : super.getStringFromSingularObject(value);
    }
}
