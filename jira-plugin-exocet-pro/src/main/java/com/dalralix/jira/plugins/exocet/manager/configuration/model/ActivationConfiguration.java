/*
 * Holds an activation rule: a JQL string, an active flag, a list of activation permissions, and
 * how those permissions are matched.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.PermissionsMatchType;

import java.util.List;

public class ActivationConfiguration extends ExocetEntity
{ 
	public List<ActivationPermission> getActivationPermissions()
	{
		// Creates and stores an empty list on first read, so this getter never returns null. Items
		// added to the returned list stay on this object.
		if (activationPermissions == null) activationPermissions = Lists.newArrayList();
		return activationPermissions;
	}
	public void setActivationPermissions(List<ActivationPermission> activationPermissions)
	{ this.activationPermissions = activationPermissions; }

	public String getJql()
	{ return jql; }
	public void setJql(String jql)
	{ this.jql = jql; }

	public boolean isActive()
	{ return active; }
	public void setActive(boolean active)
	{ this.active = active; }

	public PermissionsMatchType getPermissionsMatchType()
	{ return this.permissionsMatchType; }
	public void setPermissionsMatchType(PermissionsMatchType permissionsMatchType)
	{ this.permissionsMatchType = permissionsMatchType; }

	private String jql;
	private List<ActivationPermission> activationPermissions;
	private boolean active;
	/**
	 * Defaults to ALL until a setter replaces it, and the setter accepts null.
	 */
	private PermissionsMatchType permissionsMatchType = PermissionsMatchType.ALL;
}
