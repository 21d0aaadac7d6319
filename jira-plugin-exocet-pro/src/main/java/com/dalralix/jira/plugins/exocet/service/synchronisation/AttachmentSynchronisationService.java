/*
 * Copies attachment additions and deletions recorded in a synchronisation task's change context
 * onto the task's target issue, following the synchronisation's attachment mode. handleAttachments
 * is the entry point: it checks that the change context holds any added or deleted attachments,
 * then runs the add path, the delete path, or both. Additions are recreated on the target through
 * the compat field factory. Deletions are matched on the target by file name and removed through
 * the attachment manager. Each path gathers the attachments it actually changed and, if there are
 * any, issues one issue update carrying an attachment event for them.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.util.IssueUpdater;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.compatibility.searcher.CompatFieldFactory;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.DeletedAttachmentResult;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.EventDispatcherService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContext;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.LocalIssueSynchronisationTask;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds only the injected collaborators and keeps no per-task state between calls.
 */
@Component
public class AttachmentSynchronisationService {
    private final AttachmentManager attachmentManager;
    private final IssueUpdater issueUpdater;
    private final EventDispatcherService eventDispatcherService;
    private final LogConsumerService logConsumerService;
    private final CompatFieldFactory compatFieldFactory;

    @Autowired
    public AttachmentSynchronisationService(@ComponentImport final AttachmentManager attachmentManager,
                                            @ComponentImport final IssueUpdater issueUpdater,
                                            final EventDispatcherService eventDispatcherService,
                                            final LogConsumerService logConsumerService,
                                            final CompatFieldFactory compatFieldFactory) {
        this.attachmentManager = attachmentManager;
        this.issueUpdater = issueUpdater;
        this.eventDispatcherService = eventDispatcherService;
        this.logConsumerService = logConsumerService;
        this.compatFieldFactory = compatFieldFactory;
    }

    /**
     * Returns true whenever the mode leads to an add and/or delete pass, even if every single copy
     * or removal in it failed. Returns false when the context has no attachment changes or the
     * mode is NONE. For ALL, additions are processed before deletions.
     */
    public boolean handleAttachments(final LocalIssueSynchronisationTask task) {
        if (!isAttachmentTask(task)) return false;

        switch (task.getSynchronisation().getAttachmentSyncMode()) {
            case NONE:
                return false;
            case ALL:
                handleAddedAttachments(task);
                handleDeletedAttachments(task);
                return true;
            case ON_ADD:
                handleAddedAttachments(task);
                return true;
            case ON_DELETE:
                handleDeletedAttachments(task);
                return true;
        }
        // Reached only for a mode constant not listed in the switch above.
        return false;
    }

    /**
     * True when either the deleted or the added list of the change context is non-empty, so a task
     * with neither skips all attachment work.
     */
    private boolean isAttachmentTask(final LocalIssueSynchronisationTask task) {
        return !task.getIssueChangeContext().getDeletedAttachments().isEmpty() ||
                !task.getIssueChangeContext().getAddedAttachments().isEmpty();
    }

    /**
     * Each added attachment is copied separately. Any exception, including one raised while
     * logging the returned copy, is logged at debug level and that attachment is skipped, so the
     * rest are still copied. Only successful copies go into the event.
     */
    private void handleAddedAttachments(final LocalIssueSynchronisationTask task) {
        List<Attachment> addedAttachments = Lists.newArrayList();

        for(Attachment attachment : task.getIssueChangeContext().getAddedAttachments()) {
            Attachment result = null;
            try {
                result = createAttachment(attachment, task);
                logConsumerService.debug("Attachment %s created with success !", result.getFilename());
                addedAttachments.add(result);
            } catch (Exception e ) {
                logConsumerService.debug("Impossible to create attachment. Error : %s", e.getMessage());
            }
        }

        dispatchEvent(task, addedAttachments, true);
    }

    /**
     * Does nothing for an empty list, so a pass in which every copy or removal failed produces no
     * issue update. Otherwise the target's generic value, the changed attachments, the task user
     * and the add/delete flag go into one dispatch bean, and the issue updater applies it.
     */
    private void dispatchEvent(final LocalIssueSynchronisationTask task,
                               final List<Attachment> attachments, boolean isAdded) {
        if(attachments.isEmpty()) return;

        this.issueUpdater.doUpdate(eventDispatcherService.createEventDispatchBeanForAttachmentsSync(
                task.getTargetIssue().getGenericValue(),
                attachments,
                task.getUser(),
                isAdded), true);
    }

    /**
     * The copy is attributed to the change context's user, not to task.getUser(), which is the
     * user passed with the dispatched event. The target issue is identified by its key.
     */
    private Attachment createAttachment(final Attachment attachment, final LocalIssueSynchronisationTask task)
            throws Exception {
        return compatFieldFactory.createAttachment(attachmentManager, attachment, task.getIssueChangeContext().getUser(),
                task.getTargetIssue().getKey());
    }

    /**
     * For each deletion recorded on the source, the target is searched by file name. Entries with
     * no match, or whose removal fails, are left out of the event. Example: source deletions a.txt
     * and b.txt, with only a.txt on the target, give one removal and an event listing just a.txt.
     */
    private void handleDeletedAttachments(final LocalIssueSynchronisationTask task) {
        final IssueChangeContext issueChangeContext = task.getIssueChangeContext();
        final List<Attachment> deletedAttachments = Lists.newArrayList();
        Option<Attachment> deletedAttachment;

        for (final DeletedAttachmentResult deletedAttachmentResult : issueChangeContext.getDeletedAttachments()) {
            Option<Attachment> attachmentWithSameName = getAttachmentWithSameName(deletedAttachmentResult, task.getTargetIssue());
            if (attachmentWithSameName.isEmpty()) continue;
            deletedAttachment = deleteAttachment(attachmentWithSameName.get());
            if (deletedAttachment.isDefined()) {
                deletedAttachments.add(deletedAttachment.get());
            }
        }

        dispatchEvent(task, deletedAttachments, false);
    }

    /**
     * Turns a RemoveException into an empty Option after a debug log. Other exceptions are not
     * caught here and propagate out of the loop in handleDeletedAttachments.
     */
    private Option<Attachment> deleteAttachment(final Attachment attachment) {
        try {
            attachmentManager.deleteAttachment(attachment);
            return Option.some(attachment);
        } catch (RemoveException re) {
            logConsumerService.debug("Error while deleting attachment : %s", re.getMessage());
            return Option.none();
        }
    }

    /**
     * Re-reads the target's attachments on every call and returns the first one whose file name
     * equals the deleted name exactly, case-sensitively. If several target attachments share that
     * name, only the first in the manager's order is removed for each recorded deletion.
     */
    private Option<Attachment> getAttachmentWithSameName(final DeletedAttachmentResult deletedAttachment, final Issue issue) {
        final List<Attachment> attachments = attachmentManager.getAttachments(issue);
        if (attachments.isEmpty()) return Option.none();

        for (final Attachment attachment : attachments) {
            if (deletedAttachment.getFilename().equals(attachment.getFilename()))  return Option.some(attachment);
        }
        return Option.none();
    }
}
