package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

/**
 * Common part of remote projects, issue types and project categories: numeric id, name and icon.
 * The id arrives as text such as "10000" and is read as a number. Absent parts stay null.
 */
public class JiraContent {

	private Long id;

	private String name;

	private String iconUrl;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
