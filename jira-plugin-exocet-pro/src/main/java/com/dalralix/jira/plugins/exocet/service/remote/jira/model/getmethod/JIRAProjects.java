/*
 * Holds a JiraProject list under the name projects; it stays null until setProjects is called.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

import java.util.List;

public class JIRAProjects {

	private List<JiraProject> projects;

	public List<JiraProject> getProjects() {
		return projects;
	}

	public void setProjects(List<JiraProject> projects) {
		this.projects = projects;
	}
}
