/*
 * Holds the Confluence target, issue and page target result that processConfluencePage captures
 * when the issue is not yet created. The service keeps one instance per thread and, on the next
 * issue event, runs the page operation with these values only if the event's issue is this same
 * object.
 */
package com.dalralix.jira.plugins.exocet.service.create.confluence.impl;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;

/**
 * A holder for the triplet of objects in each confluence page creation action
 */
public class PendingConfluenceCreationContext {
	private final Issue sourceIssue;
	private final ConfluenceTarget confluenceTarget;
	private final RemotePageTargetResult remotePageTargetResult;

	public PendingConfluenceCreationContext(ConfluenceTarget confluenceTarget, Issue sourceIssue, RemotePageTargetResult remotePageTargetResult) {
		this.confluenceTarget = confluenceTarget;
		this.sourceIssue = sourceIssue;
		this.remotePageTargetResult = remotePageTargetResult;
	}

	public ConfluenceTarget getConfluenceTarget() {
		return confluenceTarget;
	}

	public Issue getSourceIssue() {
		return sourceIssue;
	}

	public RemotePageTargetResult getRemotePageTargetResult() {
		return remotePageTargetResult;
	}
}
