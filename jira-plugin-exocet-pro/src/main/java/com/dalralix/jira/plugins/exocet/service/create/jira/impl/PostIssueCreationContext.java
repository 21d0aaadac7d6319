/*
 * Mutable holder that createLocalIssue fills and finaliseIssueCreateTasks reads for the follow-up
 * work on a new issue. Every field is null until its setter runs. The link id and direction must
 * be set, even to none, before the context is finalised, because mustLink calls isDefined on both.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;

/**
 * Context for issue creation.
 * Next, what we need to do after the business issue is created.
 */
public class PostIssueCreationContext {

	private ApplicationUser user;
	private JiraTarget jiraTarget;
	private Issue sourceIssue;
	private MutableIssue targetIssue;
	/**
	 * A none link id or direction means no link is created between the source and target issues.
	 */
	private Option<Long> linkId;
	private Option<LinkDirection> linkDirection;


	public ApplicationUser getUser() {
		return user;
	}

	public void setUser(ApplicationUser user) {
		this.user = user;
	}

	public JiraTarget getJiraTarget() {
		return jiraTarget;
	}

	public void setJiraTarget(JiraTarget jiraTarget) {
		this.jiraTarget = jiraTarget;
	}

	public Issue getSourceIssue() {
		return sourceIssue;
	}

	public void setSourceIssue(Issue sourceIssue) {
		this.sourceIssue = sourceIssue;
	}

	public MutableIssue getTargetIssue() {
		return targetIssue;
	}

	public void setTargetIssue(MutableIssue targetIssue) {
		this.targetIssue = targetIssue;
	}

	public Option<Long> getLinkId() {
		return linkId;
	}

	public void setLinkId(Option<Long> linkId) {
		this.linkId = linkId;
	}

	public Option<LinkDirection> getLinkDirection() {
		return linkDirection;
	}

	public void setLinkDirection(Option<LinkDirection> linkDirection) {
		this.linkDirection = linkDirection;
	}
}
