/*
 * Holds the conditions that decide whether an operation is active: an on/off flag, a JQL string, a
 * list of permission entries and a string naming how those permissions are matched.
 * OperationRestModel creates it empty on demand.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class OperationActivationRestModel {

    @XmlElement(name = "active")
    private boolean active;
    /**
     * A free string rather than an enum, so any value passes through this class unchecked.
     */
    @XmlElement(name = "permissionsMatchType")
    private String permissionsMatchType;
    @XmlElement(name = "jql")
    private String jql;
    @XmlElement(name = "permissions")
    private List<OperationActivationPermissionRestModel> permissions;

    public OperationActivationRestModel() {
    }

    public String getJql() {
        return jql;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }

    /**
     * Returns a stored empty list instead of null the first time it is read while unset.
     */
    public List<OperationActivationPermissionRestModel> getPermissions() {
        if (permissions == null) {
            permissions = Lists.newArrayList();
        }
        return permissions;
    }

    public void setPermissions(List<OperationActivationPermissionRestModel> permissions) {
        this.permissions = permissions;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The setter is named setIsActive while the getter is isActive; it writes the same field,
     * which the annotation binds as active.
     */
    public void setIsActive(boolean isActive) {
        this.active = isActive;
    }

    public String getPermissionsMatchType() {
        return permissionsMatchType;
    }

    public void setPermissionsMatchType(String permissionsMatchType) {
        this.permissionsMatchType = permissionsMatchType;
    }
}
