/*
 * Runs synchronisation tasks with loop protection and propagation. executeIssueSynchronisation
 * asks the factory for the tasks of a change and runs each through executeTask, which marks the
 * source issue, dispatches the task through the visitor, and unmarks the issue in a finally block.
 * When a local sync returns a new change context and the rule propagates, executeTask calls
 * executeIssueSynchronisation again, so chains of issues sync recursively. Loop detection against
 * the marked issues is what ends such recursion.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.SynchronisationTaskFactory;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.local.LocalSynchronisationExecutionService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.remote.RemoteSynchronisationExecutionService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationTaskExecutionService implements SynchronisationTaskVisitor<IssueChangeContext> {

    private final LocalSynchronisationExecutionService localSynchronisationExecutionService;
    private final RemoteSynchronisationExecutionService remoteSynchronisationExecutionService;
    private final SynchronisationTaskFactory synchronisationTaskFactory;
    private final LogConsumerService logConsumerService;

    @Autowired
    public SynchronisationTaskExecutionService(LocalSynchronisationExecutionService localSynchronisationExecutionService,
                                               RemoteSynchronisationExecutionService remoteSynchronisationExecutionService,
                                               SynchronisationTaskFactory synchronisationTaskFactory,
                                               LogConsumerService logConsumerService) {
        this.localSynchronisationExecutionService = localSynchronisationExecutionService;
        this.remoteSynchronisationExecutionService = remoteSynchronisationExecutionService;
        this.synchronisationTaskFactory = synchronisationTaskFactory;
        this.logConsumerService = logConsumerService;
    }

    /**
     * A detected loop is logged as a warning and the task is skipped, without an exception.
     */
    public void executeTask(SynchronisationTask task) throws ExocetException {
        IssueChangeContext issueChangeContext = task.getIssueChangeContext();
        if (task.detectLoop()) {
            logConsumerService.warn("Synchronisation loop detected, aborting at %s", issueChangeContext.getSourceIssue());
        } else {

            try {
                // Marking comes after the loop check, so the task does not find its own source
                // issue. The finally block unmarks it even when accept or a propagated sync
                // throws.
                issueChangeContext.markSourceIssueForProcessing();
                IssueChangeContext updatedIssueContext = task.accept(this);

                // Null comes from remote tasks, or from a local execution that returned nothing;
                // either way nothing propagates.
                if (updatedIssueContext != null) {
                    // Should we relaunch the synchronisation
                    if (task.getSynchronisation().isPropagate()) {
                        //Permit to update more than 1 issue
                        executeIssueSynchronisation(updatedIssueContext);
                    }
                }
            } finally {
                issueChangeContext.removeSourceIssueFromProcessing();
            }
        }
    }

    @Override
    public IssueChangeContext visit(LocalIssueSynchronisationTask task) throws ExocetException {
        return localSynchronisationExecutionService.execute(task);
    }

    /**
     * Remote execution yields no local change context, so it never propagates.
     */
    @Override
    public IssueChangeContext visit(RemoteIssueSynchronisationTask task) throws ExocetException {
        remoteSynchronisationExecutionService.execute(task);

        return null;
    }

    /**
     * Tasks run in the order the factory returns them. An exception from one stops the rest.
     */
    public void executeIssueSynchronisation(IssueChangeContext issueChangeContext) throws ExocetException {
        Collection<SynchronisationTask> synchronisationTasks = synchronisationTaskFactory.getSynchronisationTasks(issueChangeContext);

        for (SynchronisationTask synchronisationTask : synchronisationTasks) {

            executeTask(synchronisationTask);
        }

    }

}
