/*
 * Lists the kinds of principal or field an activation permission can name.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.google.common.collect.Lists;

import java.util.Collection;

public enum ActivationPermissionType
{
    REPORTER,
    ASSIGNEE,
    PROJECT_LEAD,
    PROJECT_ROLE,
    GROUP,
    USER,
    CUSTOMFIELD_GROUP,
    CUSTOMFIELD_USER;
    
    public static Collection<ActivationPermissionType> getAllValues()
    {
        // Builds a new mutable list on each call, in declaration order, so callers may change it
        // without affecting the enum.
        return Lists.newArrayList(ActivationPermissionType.values());
    }
}
