/*
 * Wraps the GroupResult list of a group picker response; it stays null until setGroups is called.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

import java.util.List;

public class GroupPickerResponse {

    private  List<GroupResult> groups;
    
    public List<GroupResult> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupResult> groups) {
		this.groups = groups;
	}
}
