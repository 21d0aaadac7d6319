/*
 * Task that syncs a source change into an issue in this Jira instance, executed through the
 * visitor.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.atlassian.jira.issue.MutableIssue;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;

public class LocalIssueSynchronisationTask extends SynchronisationTask {

    private final MutableIssue targetIssue;

    public LocalIssueSynchronisationTask(IssueChangeContext issueChangeContext, MutableIssue targetIssue, Synchronisation synchronisation) {
        super(issueChangeContext, synchronisation);
        this.targetIssue = targetIssue;
    }

    public MutableIssue getTargetIssue() {
        return targetIssue;
    }

    @Override
    public <T> T accept(SynchronisationTaskVisitor<T> visitor) throws ExocetException {
        return visitor.visit(this);
    }

    /**
     * Also checks the target issue. Example, with one shared execution context: syncing A marks A,
     * then propagating B's change yields a task B→A; B is not marked, but target A is, so that
     * task is stopped.
     */
    @Override
    public boolean detectLoop() {
        return super.detectLoop() || getExecutionContext().isIssueAlreadyProcessing(getTargetIssue());
    }

    @Override
    public String toString() {
        return "LocalIssueSynchronisationTask{" +
               "synchronisation=" + getSynchronisation().getName() + "(" + getSynchronisation().getId() + ")" +
               ", targetIssue=" + targetIssue +
               '}';
    }
}
