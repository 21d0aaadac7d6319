/*
 * Applies one local synchronisation task to its target issue and reports what changed. execute
 * runs four steps in order. First, the comment is copied when comment sync is on and the comment
 * passes the public filter. Next, mapped field changes are written to the target and saved. Then
 * source attachments absent from the target are appended to the change context, and the attachment
 * service handles attachments. When any step reports a change, a new IssueChangeContext describing
 * the target issue is built from the results; otherwise null is returned.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution.local;

import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.AttachmentSynchronisationService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.CommentSynchronisationService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.EventDispatcherService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContext;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.IssueChangeContextBuilder;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.LocalIssueSynchronisationTask;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalSynchronisationExecutionService {

    private final MappingService mappingService;
    private final IssueManager issueManager;
    private final AttachmentManager attachmentManager;
    private final EventDispatcherService eventDispatcherService;
    private final LogConsumerService logConsumerService;
    private final CommentSynchronisationService commentSyncService;
    private final AttachmentSynchronisationService attachmentSynchronisationService;

    @Autowired
    public LocalSynchronisationExecutionService(
            MappingService mappingService,
            @ComponentImport IssueManager issueManager,
            @ComponentImport AttachmentManager attachmentManager,
            EventDispatcherService eventDispatcherService,
            LogConsumerService logConsumerService,
            CommentSynchronisationService commentSyncService,
            AttachmentSynchronisationService attachmentSynchronisationService
    ) {
        this.mappingService = mappingService;
        this.issueManager = issueManager;
        this.attachmentManager = attachmentManager;
        this.logConsumerService = logConsumerService;
        this.commentSyncService = commentSyncService;
        this.attachmentSynchronisationService = attachmentSynchronisationService;
        this.eventDispatcherService = eventDispatcherService;
    }


    /**
     * addMissingSourceAttachments runs before handleAttachments and before the builder below
     * because it appends to the added-attachment list held by the task's change context, which the
     * builder then copies. A null result means no comment, no target field and no attachment was
     * changed.
     */
    public IssueChangeContext execute(LocalIssueSynchronisationTask task) {

        Comment updatedComment = handleLocalComment(task);
        Set<String> updatedTargetFields = handleLocalFieldUpdate(task);
        addMissingSourceAttachments(task);
        boolean attachmentsUpdated = attachmentSynchronisationService.handleAttachments(task);

        if (shouldExecuteTask(updatedComment, updatedTargetFields, attachmentsUpdated)) {
            IssueChangeContextBuilder builder = new IssueChangeContextBuilder();
            // The returned context uses the target issue as its source issue, fetched again by id
            // from IssueManager rather than taken from the task. It also carries the changed
            // target field names and the target comment from the steps above.
            builder.sourceIssue(issueManager.getIssueObject(task.getTargetIssue().getId()))
                    .changedFields(updatedTargetFields)
                    .comment(updatedComment)
                    .user(task.getUser())
                    .executionContext(task.getIssueChangeContext().getExecutionContext())
                    .addedAttachments(task.getIssueChangeContext().getAddedAttachments())
                    .deletedAttachments(task.getIssueChangeContext().getDeletedAttachments());
            return builder.build();
        }
        return null;
    }

    private boolean shouldExecuteTask(Comment updatedComment, Set<String> updatedTargetFields, boolean attachmentsUpdated) {
        // A null field set and an empty one both count as no field change.
        return updatedComment != null || (updatedTargetFields != null && !updatedTargetFields.isEmpty()) || attachmentsUpdated;
    }

    /**
     * Returns the synchronised target comment, or null when comment sync is disabled, when the
     * change context carries no comment, or when the comment is filtered out as non-public.
     */
    private Comment handleLocalComment(LocalIssueSynchronisationTask task) {
        if (!task.getSynchronisation().isSynchroniseComments()) {
            return null;
        }
        IssueChangeContext issueChangeContext = task.getIssueChangeContext();
        Comment comment = issueChangeContext.getComment();

        if (comment == null) {
            return null;
        }

        // A comment restricted to a project role or to a group is treated as non-public. With the
        // public-only option on, it is logged at debug level and not copied.
        if (task.getSynchronisation().isSyncOnlyPublicComments()
                && (comment.getRoleLevelId() != null || comment.getGroupLevel() != null)) {
            logConsumerService.debug("Comment <id=" + comment.getId() + "> is not public - skip sync");

            return null;
        }

        Comment targetComment = commentSyncService.synchroniseComment(task);
        // The comment event is raised for the target issue with the target comment, not the source
        // one.
        eventDispatcherService.dispatchCommentEvent(task.getUser(), task.getTargetIssue(), targetComment);

        return targetComment;
    }

    /**
     * Returns the names of the target fields modified by the mapping. It returns null when the
     * context has no changed fields or when the mapping modified nothing. It also returns null
     * when the mapping threw an ExocetException, which is only logged as a warning.
     */
    private Set<String> handleLocalFieldUpdate(LocalIssueSynchronisationTask task) {
        Set<String> changedFields = task.getIssueChangeContext().getChangedFields();
        if (changedFields != null && !changedFields.isEmpty()) {
            try {
                // The mapping writes its values into the target issue object; nothing is stored
                // until updateIssue below.
                mappingService.applySynchronisationMapping(task, changedFields, task.getTargetIssue());
                if (task.getTargetIssue().getModifiedFields().size() > 0) {
                    // The modified field keys are copied into a new set before saving, so the
                    // returned names do not share the issue's own map.
                    Set<String> targetChangedFields = Sets.newHashSet(task.getTargetIssue().getModifiedFields().keySet());
                    // The update is saved with the event dispatch option that the dispatcher
                    // service builds for issue synchronisation.
                    issueManager.updateIssue(
                            task.getUser(),
                            task.getTargetIssue(),
                            eventDispatcherService.createEventDispatchBeanForIssueSync()

                    );
                    return targetChangedFields;
                }
            } catch (ExocetException e) {
                // something went wrong, report it in the logs
                logConsumerService.warn("Unable to synchronize issue : %s", e.getErrorCollection());
            }
        }
        return null;
    }

    /**
     * When no added attachments are recorded in the change context, adds the source issue attachments
     * whose file name, size and creation day are not found on the target issue.
     *
     * @param task the local synchronisation task
     */
    private void addMissingSourceAttachments(LocalIssueSynchronisationTask task) {
        IssueChangeContext issueChangeContext = task.getIssueChangeContext();
        Map<Long, String> attachmentsSourceList = new HashMap<>();
        Map<Long, String> attachmentsTargetList = new HashMap<>();

        //get the attachments list from source Issue
        for (Attachment attachment : issueChangeContext.getSourceIssue().getAttachments()) {
            // Each attachment is keyed by file name, then size, then its creation day as eight
            // digits in month-day-year order. For example, report.pdf of 2048 bytes gives
            // report.pdf2048 followed by those digits. Time of day is dropped, so two uploads of
            // the same file on one day match.
            attachmentsSourceList.put(attachment.getId(), attachment.getFilename() + attachment.getFilesize() + new SimpleDateFormat("MMddyyyy").format(attachment.getCreated()));
        }
        //get the attachments list from target Issue
        for (Attachment attachment : attachmentManager.getAttachments(task.getTargetIssue())) {
            // Target attachments get the same key so the two maps can be compared by value;
            // attachment ids differ between the issues and are never compared.
            attachmentsTargetList.put(attachment.getId(), attachment.getFilename() + attachment.getFilesize() + new SimpleDateFormat("MMddyyyy").format(attachment.getCreated()));
        }

        //add source attachments missing on the target issue
        if (issueChangeContext.getAddedAttachments() == null || issueChangeContext.getAddedAttachments().isEmpty()) {
            // Keeps the ids of source attachments whose key appears nowhere among the target keys.
            // A target copy with the same name and size but created on another day does not match,
            // so the source one is kept.
            List<Long> attachmentsId = attachmentsSourceList.entrySet().stream().filter(attachment -> !attachmentsTargetList.values().contains(attachment.getValue())).map(Map.Entry::getKey).collect(Collectors.toList());
            for (Long id : attachmentsId) {
                // Each missing attachment is loaded by its source id and appended to the context's
                // own list, which changes the task's shared state.
                issueChangeContext.getAddedAttachments().add(attachmentManager.getAttachment(id));
            }
        }

    }

}
