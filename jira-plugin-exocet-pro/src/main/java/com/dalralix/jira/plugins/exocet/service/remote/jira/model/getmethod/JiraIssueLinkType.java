package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

/**
 * One issue link type of a remote Jira, with the texts of both directions, for example "blocks"
 * and "is blocked by".
 */
public class JiraIssueLinkType {

	private Long id;

	private String inward;

	private String outward;

	public Long getId() {
		return id;
	}

	public String getInward() {
		return inward;
	}

	public String getOutward() {
		return outward;
	}
}
