/*
 * Reacts to Jira issue events by pushing changes from the event's issue to the issues it is
 * configured to synchronize with. workflowEvent acts only on a non-null event while the licence
 * check passes. It asks the synchronization service once for the issue's pending synchronizations.
 * It then launches a FIELDS synchronization unless the event is a comment or worklog event, and a
 * COMMENTS synchronization whenever the event carries a comment. Both launches reuse the same
 * fetched list.
 */
package com.dalralix.jira.plugins.exocet.listener;

import com.atlassian.jira.event.issue.AbstractIssueEventListener;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.issue.IssueEventListener;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.bean.FieldsMappingType;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.service.LinkedIssuesSynchronizationService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Issues synchronization: synchronization between issues with field mapping
 */
@SuppressWarnings("rawtypes")
public class SynchronizeIssuesListener extends AbstractIssueEventListener implements IssueEventListener {

    private static final Logger LOG = Logger.getLogger(SynchronizeIssuesListener.class);

    protected final LinkedIssuesSynchronizationService linkedIssuesSynchronizationService;
    protected final ConfigurationDataProviderService configurationDataProviderService;

    public SynchronizeIssuesListener(LinkedIssuesSynchronizationService linkedIssuesSynchronizationService,ConfigurationDataProviderService configurationDataProviderService) {
        this.linkedIssuesSynchronizationService = linkedIssuesSynchronizationService;
        this.configurationDataProviderService = configurationDataProviderService;
    }

    /**
     * Déclençe la synchronisation au niveau des liens
     */
    public final void workflowEvent(IssueEvent event) {

        if (event != null && configurationDataProviderService.isLicenceValid()) {

            Issue issue = event.getIssue();

            List<Map<String, Object>> synchroTodo = null;

            try {

                synchroTodo = linkedIssuesSynchronizationService.getAllSynchronizationsToDoByIssue(issue);

            } catch (LinkinException e) {
                LOG.error("Unable to get synchronizations to do for issue " + issue, e);
            }


            // A null or empty list means nothing is configured for this issue, so neither kind of
            // synchronization runs.
            if (synchroTodo != null && synchroTodo.size() > 0) {

                // For a plain comment event, field mapping is skipped but the comment branch below
                // still runs, so a new comment triggers only the COMMENTS synchronization.
                if (isEventTypeConcerned(event)) {
                    linkedIssuesSynchronizationService.launchASynchronizationOnThisIssue(issue, FieldsMappingType.FIELDS,
                            synchroTodo, event);
                }

                // This check does not depend on the event type: an event such as an update that
                // also carries a comment launches both FIELDS and COMMENTS synchronizations.
                Comment aComment = event.getComment();
                if (aComment != null) {
                    LOG.debug("case comment : " + aComment);

                    linkedIssuesSynchronizationService.launchASynchronizationOnThisIssue(issue, FieldsMappingType.COMMENTS,
                            synchroTodo, aComment, event);
                }
            }
        }

    }

    private boolean isEventTypeConcerned(IssueEvent event) {

        if (event != null) {
            Long eventType = event.getEventTypeId();

            // Returns false for comment added, comment edited and the three worklog event types;
            // every other type, including comment deletion, returns true and leads to field
            // mapping.
            return (!eventType.equals(EventType.ISSUE_COMMENT_EDITED_ID)
                    && !eventType.equals(EventType.ISSUE_COMMENTED_ID)
                    && !eventType.equals(EventType.ISSUE_WORKLOG_DELETED_ID)
                    && !eventType.equals(EventType.ISSUE_WORKLOG_UPDATED_ID) && !eventType
                    .equals(EventType.ISSUE_WORKLOGGED_ID));
        }

        return false;
    }

    /*
        * (non-Javadoc)
        *
        * @see com.atlassian.jira.event.issue.AbstractIssueEventListener#isUnique()
        */
    public boolean isUnique() {
        // Tells Jira that only one instance of this listener should be registered.
        return true;
    }

}
