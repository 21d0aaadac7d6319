/*
 * Drains the synchronisation service's task queue on one thread: it polls a change context, runs
 * it as that change's user, logs any failure and polls again until the queue is empty. Each task
 * is isolated, so a failing task is logged and the loop moves on. However the loop ends, the
 * service is told the job is over so it can clear its thread slot and, if tasks arrived meanwhile,
 * start a fresh job.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContext;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.SynchronisationTaskExecutionService;

public class SynchronisationJob implements Runnable {

    private final SynchronisationService                 synchronisationService;
    private final SynchronisationTaskExecutionService    synchronisationTaskExecutionService;
    private final JiraAuthenticationContext              jiraAuthenticationContext;
    private final LogConsumerService                     logConsumerService;

    public SynchronisationJob(SynchronisationService synchronisationService,
                              SynchronisationTaskExecutionService synchronisationTaskExecutionService,
                              JiraAuthenticationContext jiraAuthenticationContext,
                              LogConsumerService log) {

        this.synchronisationService = synchronisationService;
        this.synchronisationTaskExecutionService = synchronisationTaskExecutionService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.logConsumerService = log;
    }

    @Override
    public void run() {
        logConsumerService.debug("Starting job");
        // A null poll means the queue is empty; if the first poll is null, the job ends without
        // running anything.
        IssueChangeContext issueChangeContext = synchronisationService.getNextSynchronisationContext();
        try {
            while (issueChangeContext != null) {
                // Each task runs with the change's user set as the thread's logged-in user,
                // replacing the previous task's user.
                jiraAuthenticationContext.setLoggedInUser(issueChangeContext.getUser());
                // Failures are caught per task, ExocetException as a warning and any other
                // RuntimeException as an error, and the loop continues with the next poll.
                try {
                    logConsumerService.debug("Processing task %s", issueChangeContext);
                    synchronisationTaskExecutionService.executeIssueSynchronisation(issueChangeContext);
                    if (issueChangeContext.getExecutionContext().hasProcessingIssues()) {
                        logConsumerService.debug("Synchronisation still has processing issues");
                    }
                } catch (ExocetException e) {
                    logConsumerService.warnLogger()
                            .message("Unable to perform synchronisation %s : %s", issueChangeContext, e.getMessage())
                            .stack(e).log();
                } catch (RuntimeException e) {
                    logConsumerService.errorLogger()
                            .message("Unable to perform synchronisation %s : %s ", issueChangeContext, e.getMessage())
                            .stack(e).log();
                }
                issueChangeContext = synchronisationService.getNextSynchronisationContext();
            }
        } finally {
            // Runs even if an uncaught error escapes the loop, so the service's thread slot is
            // cleared whichever way the loop ends.
            logConsumerService.debug("End of job");
            synchronisationService.jobEnded();
        }
    }
}
