/*
 * Turns the name of an activation permission type into the dotted message key that labels it under
 * the activation permissions section. It has the same table-and-lookup shape as the Confluence
 * column mapper: the table is filled once in a static block and then read by one static method.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data.view;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;

import java.util.Map;

public class JiraPermissionsLabelMapper
{

    /**
     * Keys come from each enum constant's name(). A caller must therefore pass the exact constant
     * name, such as PROJECT_LEAD, not a display string.
     */
    private static Map<String, String> mapping;

    static
    {
        mapping = Maps.newHashMap();

        mapping.put(ActivationPermissionType.REPORTER.name(), "exocet.admin.operations.edit.activation.permissions.values.reporter.title");
        mapping.put(ActivationPermissionType.ASSIGNEE.name(), "exocet.admin.operations.edit.activation.permissions.values.assignee.title");
        mapping.put(ActivationPermissionType.PROJECT_LEAD.name(), "exocet.admin.operations.edit.activation.permissions.values.project.lead.title");
        mapping.put(ActivationPermissionType.PROJECT_ROLE.name(), "exocet.admin.operations.edit.activation.permissions.values.project.role.title");
        mapping.put(ActivationPermissionType.CUSTOMFIELD_USER.name(), "exocet.admin.operations.edit.activation.permissions.values.user.cf.title");
        mapping.put(ActivationPermissionType.CUSTOMFIELD_GROUP.name(), "exocet.admin.operations.edit.activation.permissions.values.group.cf.title");
        mapping.put(ActivationPermissionType.GROUP.name(), "exocet.admin.operations.edit.activation.permissions.values.group.title");
        mapping.put(ActivationPermissionType.USER.name(), "exocet.admin.operations.edit.activation.permissions.values.user.title");
    }

    /**
     * A name with no entry returns null. That includes a differently cased name such as
     * project_lead.
     */
    public static String getI18nKeyLabel(String id)
    {
        return mapping.get(id);
    }
}
