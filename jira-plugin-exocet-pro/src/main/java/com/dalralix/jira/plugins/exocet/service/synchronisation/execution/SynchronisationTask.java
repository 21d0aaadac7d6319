/*
 * Base of the sync tasks: pairs one IssueChangeContext with the Synchronisation rule to apply and
 * reads user, source issue and execution context from it. Subclasses give the target and route
 * themselves to the matching visitor method through accept.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.synchronisation.SynchronisationExecutionContext;

public abstract class SynchronisationTask {

    private final IssueChangeContext issueChangeContext;

    private final Synchronisation synchronisation;

    public SynchronisationTask(IssueChangeContext issueChangeContext, Synchronisation synchronisation) {
        this.synchronisation = synchronisation;
        this.issueChangeContext = issueChangeContext;
    }

    /**
     * True when the source issue is already marked in the execution context, meaning this change
     * is already being synced further up the call chain.
     */
    public boolean detectLoop() {
        return getExecutionContext().isIssueAlreadyProcessing(getSourceIssue());
    }

    public boolean isSynchroniseIssueType() {
        return synchronisation.isSynchroniseIssueType();
    }

    public Synchronisation getSynchronisation() {
        return synchronisation;
    }

    public IssueChangeContext getIssueChangeContext() {
        return issueChangeContext;
    }

    /**
     * Double dispatch: each subclass calls the visit overload for its own type, so callers need no
     * type checks.
     */
    public abstract <T> T accept(SynchronisationTaskVisitor<T> visitor) throws ExocetException;

    public ApplicationUser getUser() {
        return issueChangeContext.getUser();
    }

    public SynchronisationExecutionContext getExecutionContext() {
        return issueChangeContext.getExecutionContext();
    }

    public MutableIssue getSourceIssue() {
        return issueChangeContext.getSourceIssue();
    }

}
