/*
 * Builds the synchronisation tasks triggered by one issue change. For each active synchronisation,
 * a local one looks at the source issue's links of the configured types, and a remote one looks at
 * its remote links for the configured instance. The source issue must match the source JQL, and
 * local targets must also match the target JQL. One IssueResolutionContext is shared across all
 * synchronisations in the call, and each link considered once the source matches is marked used,
 * so earlier synchronisations in the configured order claim a link before later ones can.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.RemoteIssueLink;
import com.atlassian.jira.issue.link.RemoteIssueLinkManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraLinkService;
import com.dalralix.jira.plugins.exocet.service.jql.JqlService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContext;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.LocalIssueSynchronisationTask;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.RemoteIssueSynchronisationTask;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.SynchronisationTask;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationTaskFactory {

    private final ConfigurationService configurationService;
    private final IssueLinkManager     issueLinkManager;
    private final IssueManager         issueManager;
    private final JqlService           jqlService;
    private final RemoteIssueLinkManager remoteIssueLinkManager;
    private final RemoteJiraLinkService remoteJiraLinkService;

    @Autowired
    public SynchronisationTaskFactory(ConfigurationService configurationService, @ComponentImport IssueLinkManager issueLinkManager, @ComponentImport IssueManager issueManager, JqlService jqlService, @ComponentImport RemoteIssueLinkManager remoteIssueLinkManager, RemoteJiraLinkService remoteJiraLinkService) {
        this.configurationService = configurationService;
        this.issueLinkManager = issueLinkManager;
        this.issueManager = issueManager;
        this.jqlService = jqlService;
        this.remoteIssueLinkManager = remoteIssueLinkManager;
        this.remoteJiraLinkService = remoteJiraLinkService;
    }

    public List<SynchronisationTask> getSynchronisationTasks(IssueChangeContext issueChangeContext) {
        List<SynchronisationTask> tasks = Lists.newArrayList();


        // Created per call, so link lists load at most once per change and claimed links stay out
        // of later synchronisations.
        IssueResolutionContext issueResolutionContext = new IssueResolutionContext(
                issueChangeContext.getSourceIssue(),
                issueLinkManager,
                remoteIssueLinkManager,
                remoteJiraLinkService
        );
        // The order of this list decides which synchronisation claims a link that several could
        // match.
        for(Synchronisation synchronisation : configurationService.getAllActiveSynchronisations()) {

            if (synchronisation.isRemote()) {
                tasks.addAll(getAllRemoteTasks(issueResolutionContext, synchronisation, issueChangeContext));
            } else {
                tasks.addAll(getAllLocalTasks(issueResolutionContext, synchronisation, issueChangeContext));
            }
        }

        return tasks;
    }

    /**
     * Returns no tasks, and marks nothing used, when no link matches or the source issue fails the
     * source JQL.
     */
    private List<SynchronisationTask> getAllLocalTasks(IssueResolutionContext issueResolutionContext, Synchronisation synchronisation, IssueChangeContext issueChangeContext) {
        List<SynchronisationTask> tasks = Lists.newArrayList();

        // Filter related link with link type
        List<IssueLink> links = issueResolutionContext.getAllMatchingLocalLinks(synchronisation);

        // Filter out sync that match nothing
        if ( ! links.isEmpty() && doesSynchronisationMatchSource(issueResolutionContext, synchronisation, issueChangeContext.getUser())) {

            // Iterates the list returned above, which markLinkUsed does not alter, because the
            // context swaps in new lists rather than editing them.
            for (IssueLink issueLink : links) {
                MutableIssue targetIssue = getLocalTargetIssue(issueChangeContext.getSourceIssue(), issueLink);

                if (doesSynchronisationMatchTarget(targetIssue, synchronisation, issueChangeContext.getUser())) {
                    tasks.add(new LocalIssueSynchronisationTask(issueChangeContext, targetIssue, synchronisation));
                }
                // Marked used even when the target is missing or fails the target JQL, so no later
                // synchronisation picks up this link either.
                issueResolutionContext.markLinkUsed(issueLink);
            }
        }

        return tasks;
    }

    private boolean doesSynchronisationMatchTarget(MutableIssue targetIssue, Synchronisation synchronisation, ApplicationUser user) {
        // A null target, as returned when no issue exists for the id, produces no task.
        return targetIssue != null && jqlService.doesMatch(synchronisation.getTargetJql(), targetIssue, user);
    }

    private boolean doesSynchronisationMatchSource(IssueResolutionContext context, Synchronisation synchronisation, ApplicationUser user) {
        return jqlService.doesMatch(synchronisation.getSourceJql(), context.getSourceIssue(), user);
    }

    /**
     * A link can run either way: for a link from issue 10 to issue 20, source 10 gives target 20
     * and source 20 gives target 10.
     */
    private MutableIssue getLocalTargetIssue(MutableIssue sourceIssue, IssueLink issueLink) {
        if (issueLink.getSourceId().equals(sourceIssue.getId())) {
            return issueManager.getIssueObject(issueLink.getDestinationId());
        }
        return issueManager.getIssueObject(issueLink.getSourceId());
    }



    private List<SynchronisationTask> getAllRemoteTasks(IssueResolutionContext context, Synchronisation synchronisation, IssueChangeContext issueChangeContext) {
        List<SynchronisationTask> tasks = Lists.newArrayList();

        // Only remote links whose application id equals the synchronisation's instance id are
        // returned.
        List<RemoteIssueLink> links = context.getAllMatchingRemoteLinks(synchronisation);

        if ( ! links.isEmpty()) {
            issueChangeContext.getSourceIssue();

            // Unlike local synchronisations, remote ones apply no target JQL; the source JQL is
            // the only filter besides the instance.
            if (doesSynchronisationMatchSource(context, synchronisation, issueChangeContext.getUser())) {
                for (RemoteIssueLink issueLink : links) {
                    String applicationId = remoteJiraLinkService.getApplicationId(issueLink);
                    Long targetIssueId = remoteJiraLinkService.getTargetIssueId(issueLink);
                    // A link whose application id or target issue id cannot be read gives no task
                    // but is still marked used.
                    if (applicationId != null && targetIssueId != null) {
                        tasks.add(new RemoteIssueSynchronisationTask(issueChangeContext, applicationId, targetIssueId, synchronisation));
                    }
                    context.markLinkUsed(issueLink);
                }
            }
        }

        return tasks;
    }


}
