package com.dalralix.jira.plugins.exocet.service.create.confluence;

import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResult;

/**
 * This service manage the Confluence page creation or update operations.
 */
public interface ConfluencePageActionService {

	/**
	 * The given confluenceTarget must be analysed, a confluence page is created to the remote space and parent. Some page's fields are defined by Jira issue's
	 * value and other by the content of the ConfluenceTarget. This operation saves the relation between the Confluence page and the Jira Issue at the end .
	 * 
	 * @param confluenceTarget
	 * @param issue
	 * @param remotePageTargetResult
	 * @return
	 */
	public ConfluenceActionResult processConfluencePage(ConfluenceTarget confluenceTarget, Issue issue, RemotePageTargetResult remotePageTargetResult);

	/**
	 * finalise the Confluence page creation when context was pushed to the threadLocal by a PostFunction. This is done upon receiving an IssueEvent which is
	 * then verified to reference the same issue instance used to create the pending context.
	 * 
	 * @param issueEvent
	 */
	public ConfluenceActionResult finalisePendingPostFunctionConfluencePageCreation(IssueEvent issueEvent);
}
