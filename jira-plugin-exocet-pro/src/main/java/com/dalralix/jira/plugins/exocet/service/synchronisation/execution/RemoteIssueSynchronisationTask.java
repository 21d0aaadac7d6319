/*
 * Task that syncs a source change to an issue in another application, named by an application id
 * and the issue id there. Unlike the local task, it keeps the base detectLoop, which checks only
 * the source issue.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;

public class RemoteIssueSynchronisationTask extends SynchronisationTask {

    /**
     * Issue id in the remote application, not in this Jira.
     */
    private final Long remoteTargetIssueId;
    private final String remoteApplicationId;

    public RemoteIssueSynchronisationTask(IssueChangeContext issueChangeContext, String applicationId, Long targetIssueId, Synchronisation synchronisation) {
        super(issueChangeContext, synchronisation);
        this.remoteApplicationId = applicationId;
        this.remoteTargetIssueId = targetIssueId;
    }

    public String getRemoteApplicationId() {
        return remoteApplicationId;
    }

    public Long getRemoteTargetIssueId() {
        return remoteTargetIssueId;
    }

    /**
     * Sends the visitor to its remote overload; the execution service's remote visit returns null,
     * so no propagation follows.
     */
    @Override
    public <T> T accept(SynchronisationTaskVisitor<T> visitor) throws ExocetException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "RemoteIssueSynchronisationTask{" +
                "synchronisation=" + getSynchronisation().getName() + "(" + getSynchronisation().getId() + ")" +
                ", remoteApplicationId='" + remoteApplicationId + '\'' +
                ", remoteTargetIssueId=" + remoteTargetIssueId +
                '}';
    }
}
