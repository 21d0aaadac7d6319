/*
 * Tracks, by issue id, which issues are mid-synchronisation through paired start and end calls,
 * and answers whether one issue or any issue is still in progress.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.jira.issue.MutableIssue;
import com.google.common.collect.Sets;

import java.util.Set;

public class SynchronisationExecutionContext {

    /**
     * Held by id, so two objects for one issue count once, and a repeated start needs only one
     * end.
     */
    private final Set<Long> currentlyProcessingIssues = Sets.newHashSet();

    public void startIssueSynchronisation(MutableIssue issue) {
        currentlyProcessingIssues.add(issue.getId());
    }

    public void endIssueSynchronisation(MutableIssue issue) {
        currentlyProcessingIssues.remove(issue.getId());
    }

    public boolean isIssueAlreadyProcessing(MutableIssue issue) {
        return currentlyProcessingIssues.contains(issue.getId());
    }

    public boolean hasProcessingIssues() {
        return !currentlyProcessingIssues.isEmpty();
    }
}
