/*
 * Listens for Jira issue events, keeps only those that should be synchronised, turns each into a
 * change context and queues it for a single background job thread. Filtering runs in order: a
 * synchronisation is configured, the licence is valid, the event carries a relevant change, and
 * the change was not made by this plugin. The task queue doubles as the lock for queue access and
 * for the current-thread field. A job thread starts only when none is recorded, and the job
 * reports back through jobEnded, which restarts it if tasks are still queued. Registration with
 * the event publisher follows the Spring bean lifecycle.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.changehistory.metadata.HistoryMetadataManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.configuration.ConfigurationService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContext;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContextBuilder;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.SynchronisationTaskExecutionService;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.concurrent.LinkedTransferQueue;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationService implements InitializingBean, DisposableBean {


    private final ConfigurationService                   configurationService;
    private final IssueManager                           issueManager;
    private final ExocetAccessValidationService          accessValidationService;
    private final EventUtilService                       eventUtilService;
    private final SynchronisationTaskExecutionService    synchronisationTaskExecutionService;
    private final HistoryMetadataManager                 historyMetadataManager;
    private final EventPublisher                         eventPublisher;
    private final JiraAuthenticationContext              jiraAuthenticationContext;
    private final LogConsumerService                     logConsumerService;

    /**
     * Also the monitor for every poll, add and thread-field change in this class.
     */
    private LinkedTransferQueue<IssueChangeContext>      tasksQueue = new LinkedTransferQueue<>();

    /**
     * Non-null while a job thread is recorded as running; written only while holding the queue
     * lock.
     */
    private Thread                                       currentSynchronisationThread;

    @Autowired
    public SynchronisationService(EventUtilService eventUtilService,
            ConfigurationService configurationService,
            @ComponentImport IssueManager issueManager,
            ExocetAccessValidationService accessValidationService,
            SynchronisationTaskExecutionService synchronisationTaskExecutionService,
            @ComponentImport HistoryMetadataManager historyMetadataManager,
            @ComponentImport EventPublisher eventPublisher,
            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            LogConsumerService logConsumerService) {

        this.eventUtilService = eventUtilService;
        this.configurationService = configurationService;
        this.issueManager = issueManager;
        this.accessValidationService = accessValidationService;
        this.synchronisationTaskExecutionService = synchronisationTaskExecutionService;
        this.historyMetadataManager = historyMetadataManager;
        this.eventPublisher = eventPublisher;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.logConsumerService = logConsumerService;
    }

    @Override
    public void destroy() throws Exception {
        eventPublisher.unregister(this);
    }

    /**
     * Registering once the bean is set up is what makes onIssueEvent receive issue events; destroy
     * undoes it, so a disposed bean receives none.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        eventPublisher.register(this);
    }

    /**
     * Package-private hook for the job: returns the oldest queued context, or null when the queue
     * is empty.
     */
    IssueChangeContext getNextSynchronisationContext() {
        synchronized (tasksQueue) {
            return tasksQueue.poll();
        }
    }

    @EventListener
    public void onIssueEvent(IssueEvent event) {
        if (event == null) return;
        if ( ! configurationService.hasSynchronisation()) {
            return;
        }
        if ( ! accessValidationService.isLicenceValid()) {
            return;
        }
        if ( ! isEventValid(event)) {
            return;
        }

        // Changes written by the plugin itself are dropped here, so they are not synchronised back
        // again.
        if (isExocetSource(event)) {
            logConsumerService.debug("Skipping event from Exocet change");
            return;
        }
        runSynchronisation(event);
    }

    private boolean isEventValid(IssueEvent event) {
        if (event.getIssue() == null) return false;

        if (eventUtilService.isIssueDeleted(event)) {
            return false;
        }

        if (eventUtilService.isCommentDeletedEvent(event) || eventUtilService.isCommentEdited(event)) {
            return false;
        }

        // An event passes only if it carries a change log or is a comment-added event; deletions
        // and comment edits or deletions were already rejected above.
        if ( ! eventUtilService.hasChangeLog(event) && ! eventUtilService.isIssueCommentedEvent(event)) {
            return false;
        }


        return true;
    }


    private boolean isExocetSource(IssueEvent event) {
        // Two markers count as plugin-made: an eventsource parameter equal to exocet, or history
        // metadata on the change log whose type is the plugin key. An event without a change log
        // can only match the first.
        if ("exocet".equals(event.getParams().get("eventsource"))) {
            return true;
        }

        if (event.getChangeLog() == null) return false;

        HistoryMetadataManager.HistoryMetadataResult result = historyMetadataManager.getHistoryMetadata(
                event.getChangeLog().getLong("id")
        );

        return result != null && result.getHistoryMetadata() != null && Constants.PLUGIN_KEY.equals(result.getHistoryMetadata().getType());
    }

    private void runSynchronisation(IssueEvent event) {
        IssueChangeContext issueChangeContext = createIssueChangeContext(event);
        // The add happens under the queue lock, so it cannot interleave with the job's final poll
        // or with jobEnded's queue-size check.
        synchronized (tasksQueue) {
            logConsumerService.debug("Pushing task : %s", issueChangeContext);
            tasksQueue.add(issueChangeContext);
        }
        startSynchronisationJob();
    }

    private IssueChangeContext createIssueChangeContext(IssueEvent event) {
        IssueChangeContextBuilder builder = new IssueChangeContextBuilder();
        builder.sourceIssue(getMutableIssue(event.getIssue()))
                .changedFields(eventUtilService.getChangedFields(event))
                .comment(event.getComment())
                .user(event.getUser())
                .addedAttachments(eventUtilService.getAddedAttachments(event))
                .deletedAttachments(eventUtilService.getDeletedAttachments(event));
        return builder.build();
    }

    private MutableIssue getMutableIssue(Issue issue) {
        // Issue objects that are already mutable are reused as is; any other issue is reloaded by
        // id through the issue manager.
        if(issue instanceof  MutableIssue) {
            return (MutableIssue) issue;
        }
        if(issue == null) return null;
        return this.issueManager.getIssueObject(issue.getId());
    }


    private void startSynchronisationJob() {
        // The unlocked first check skips the lock when a job is already recorded; the check is
        // repeated under the lock before a thread is created, so two events cannot both start one.
        if (currentSynchronisationThread != null) {
            logConsumerService.debug("Thread still exists, skipping creation");
            return;
        }
        synchronized (tasksQueue) {
            if (currentSynchronisationThread != null) {
                logConsumerService.debug("Thread still exists, skipping creation");
                return;
            }

            try {
                logConsumerService.debug("Create new thread");
                currentSynchronisationThread = new Thread(new SynchronisationJob(this, synchronisationTaskExecutionService, jiraAuthenticationContext, logConsumerService));
                logConsumerService.debug("Start thread");
                currentSynchronisationThread.start();
            } catch (RuntimeException e) {
                // If the thread cannot be created or started, the slot is cleared, so the next
                // queued event or jobEnded call tries again.
                logConsumerService.errorLogger()
                        .message("Cannot create or start synchronisation thread : %s", e.getMessage())
                        .stack(e).log();
                logConsumerService.debug("Setting synchronisation thread to null");
                currentSynchronisationThread = null;
            }
        }
    }

    /**
     * Called by the job after its last empty poll. Clearing the field and checking the queue under
     * one lock covers a task added after that poll: its startSynchronisationJob saw a running
     * thread and skipped, so this restart is what picks the task up.
     */
    void jobEnded() {
        logConsumerService.debug("Job ended");
        synchronized (tasksQueue) {
            logConsumerService.debug("Setting synchronisation thread to null");
            currentSynchronisationThread = null;
            if (tasksQueue.size() > 0) {
                startSynchronisationJob();
            }
        }
    }
}
