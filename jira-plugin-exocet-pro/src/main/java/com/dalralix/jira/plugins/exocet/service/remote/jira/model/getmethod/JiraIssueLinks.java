/*
 * Holds the JiraIssueLinkType list of a response under issueLinkTypes; it stays null until
 * setIssueLinkTypes assigns it.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

import java.util.List;

public class JiraIssueLinks {

	private List<JiraIssueLinkType> issueLinkTypes;

	public List<JiraIssueLinkType> getIssueLinkTypes() {
		return issueLinkTypes;
	}

	public void setIssueLinkTypes(List<JiraIssueLinkType> issueLinkTypes) {
		this.issueLinkTypes = issueLinkTypes;
	}
}
