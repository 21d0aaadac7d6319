/*
 * Holds one activation setting for the backup XML: an on/off flag written as an attribute, a JQL
 * string, a match-type string and a list of permission entries. Plain getters and setters move
 * values in and out with no checks on any value.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("activation")
public class ActivationConfigurationBackup {

    @XStreamAlias("active")
    @XStreamAsAttribute
    private boolean active;

    @XStreamAlias("jql")
    private String jql;

    @XStreamAlias("permissionsMatchType")
    private String permissionsMatchType;

    /**
     * Each entry is written as its own permission child element, with no wrapping list element
     * around them.
     */
    @XStreamImplicit(itemFieldName = "permission")
    private List<PermissionBackup> permissions;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }

    public String getJql() {
        return jql;
    }

    public void setPermissions(List<PermissionBackup> permissions) {
        this.permissions = permissions;
    }

    public List<PermissionBackup> getPermissions() {
        return permissions;
    }

    public String getPermissionsMatchType() { return permissionsMatchType; }

    public void setPermissionsMatchType(String permissionsMatchType) {this.permissionsMatchType = permissionsMatchType;}
}
