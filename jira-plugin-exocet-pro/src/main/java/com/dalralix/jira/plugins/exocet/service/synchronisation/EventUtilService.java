/*
 * Reads facts out of Jira issue events for the synchronisation code: which attachments a change
 * log added or removed, which fields it changed, and which kind of event it is. Attachment changes
 * are found by reading the change log's child change items directly as entity values and keeping
 * only those for the system attachment field. Added attachments are loaded by id from the
 * attachment manager. Removed ones are recorded by old name and old id, since the attachment
 * itself is gone. Changed fields are resolved by passing each change item's field name to the
 * field service. Entity read failures are logged at debug level rather than propagated.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.AttachmentManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.changehistory.ChangeHistory;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.DeletedAttachmentResult;

import java.util.List;
import java.util.Set;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventUtilService {
    private final UserManager userManager;
    private final IssueManager issueManager;
    private final ExocetFieldService exocetFieldService;
    private final AttachmentManager attachmentManager;
    private final LogConsumerService logConsumerService;

    /**
     * Column and relation names used to read change items as raw entity values. The value keys
     * hold the attachment id after the change, the id before it, and the file name before it.
     */
    private final String CHANGE_ITEM_FIELD_TYPE_KEY = "fieldtype";
    private final String CHANGE_ITEM_FIELD_NAME_KEY = "field";
    private final String CHANGE_ITEMS_KEY = "ChildChangeItem";
    private final String CHANGE_ITEM_OLD_STRING_KEY = "oldstring";
    private final String CHANGE_ITEM_OLD_VALUE_KEY = "oldvalue";
    private final String CHANGE_ITEM_NEW_VALUE_KEY = "newvalue";

    @Autowired
    public EventUtilService(@ComponentImport final UserManager userManager,
                            @ComponentImport final IssueManager issueManager,
                            final ExocetFieldService exocetFieldService,
                            @ComponentImport final AttachmentManager attachmentManager,
                            final LogConsumerService logConsumerService) {
        this.userManager = userManager;
        this.issueManager = issueManager;
        this.exocetFieldService = exocetFieldService;
        this.attachmentManager = attachmentManager;
        this.logConsumerService = logConsumerService;
    }

    /**
     * Matches only change items whose field type is jira and whose field name is attachment,
     * ignoring case. A null type or name simply fails the check.
     */
    private boolean isAttachmentType(final GenericValue changeItem) {
        final String fieldType = (String) changeItem.get(CHANGE_ITEM_FIELD_TYPE_KEY);
        final String fieldName = (String) changeItem.get(CHANGE_ITEM_FIELD_NAME_KEY);

        return "jira".equalsIgnoreCase(fieldType) && "attachment".equalsIgnoreCase(fieldName);
    }

    /**
     * A new attachment shows up as an attachment change item whose new value is the attachment id.
     * Items with a missing or empty id are skipped. An id that fails to parse, or whose attachment
     * cannot be loaded, is logged and skipped, so one bad item does not stop the others. Example:
     * new values 10100 and abc give a set holding attachment 10100, after a debug log for abc.
     */
    public Set<Attachment> getAddedAttachments(final IssueEvent event) {
        final GenericValue genericValue = event.getChangeLog();
        if (genericValue == null) return Sets.newHashSet();

        final Set<Attachment> attachments = Sets.newHashSet();

        try {
            final List<GenericValue> changeItems = genericValue.getRelated(CHANGE_ITEMS_KEY);
            for(final GenericValue changeItem : changeItems) {

                if (isAttachmentType(changeItem)) {
                    final Object attachmentId = changeItem.get(CHANGE_ITEM_NEW_VALUE_KEY);
                    if (attachmentId != null && attachmentId.toString().length() > 0) {
                        try {
                            final Attachment attachment = attachmentManager.getAttachment(Long.valueOf(attachmentId.toString()));
                            attachments.add(attachment);
                        } catch (DataAccessException dae) {
                            this.logConsumerService.debug("Unable to access attachment with id: %s", attachmentId.toString(), dae);
                        } catch (NumberFormatException nfe) {
                            this.logConsumerService.debug("Impossible to parse id %s", attachmentId);
                        }
                    }
                }
            }
        } catch (GenericEntityException gee) {
            this.logConsumerService.debug("Can not read change items list: %s", gee.getMessage());
        }

        return attachments;
    }

    /**
     * A removal shows up as an attachment change item with an old id and an old file name but no
     * new id. The name and old id are captured as strings instead of loading the attachment, which
     * no longer exists. handleDeletedAttachments in the attachment service matches the target's
     * attachments on that name. Returns an empty set when the event has no change log.
     */
    public Set<DeletedAttachmentResult> getDeletedAttachments(final IssueEvent event) {
        final GenericValue genericValue = event.getChangeLog();
        if (genericValue == null) return Sets.newHashSet();

        final Set<DeletedAttachmentResult> attachments = Sets.newHashSet();

        try {
            final List<GenericValue> changeItems = genericValue.getRelated(CHANGE_ITEMS_KEY);
            for(final GenericValue changeItem : changeItems) {

                if (isAttachmentType(changeItem)) {
                    final Object oldAttachmentId = changeItem.get(CHANGE_ITEM_OLD_VALUE_KEY);
                    final Object newAttachmentId = changeItem.get(CHANGE_ITEM_NEW_VALUE_KEY);
                    final Object attachmentName = changeItem.get(CHANGE_ITEM_OLD_STRING_KEY);

                    if (isDeletedAttachment(oldAttachmentId, newAttachmentId, attachmentName)) {
                        attachments.add(new DeletedAttachmentResult(String.valueOf(attachmentName), String.valueOf(oldAttachmentId)));
                    }
                }
            }

        } catch (GenericEntityException gee) {
            this.logConsumerService.debug("Can not read change items list: %s", gee.getMessage());
        }

        return attachments;
    }

    /**
     * All three conditions must hold: an old id is present, the new id is absent, and an old name
     * is present. An item carrying both ids does not count as a deletion.
     */
    private boolean isDeletedAttachment(Object oldAttachmentId, Object newAttachmentId, Object attachmentName) {
        return oldAttachmentId != null && newAttachmentId == null && attachmentName != null;
    }

    /**
     * This check and the three below compare the event's type id with Jira's built-in event type
     * constants, calling equals on the event's id, so that id must be non-null.
     */
    public boolean isIssueCommentedEvent(final IssueEvent event) {
        return event.getEventTypeId().equals(EventType.ISSUE_COMMENTED_ID);
    }

    public boolean isCommentDeletedEvent(IssueEvent event) {
        return event.getEventTypeId().equals(EventType.ISSUE_COMMENT_DELETED_ID);
    }

    public boolean isIssueDeleted(final IssueEvent event) {
        return event.getEventTypeId().equals(EventType.ISSUE_DELETED_ID);
    }

    public boolean isCommentEdited(final IssueEvent event) {
        return event.getEventTypeId().equals(EventType.ISSUE_COMMENT_EDITED_ID);
    }

    public boolean hasChangeLog(final IssueEvent event) {
        return event.getChangeLog() != null;
    }

    /**
     * Builds the change history of the event to get typed change items. Each item's field name is
     * then mapped to field ids through the field service, which is told whether the item is a
     * custom field and which user triggered the event. Ids from all items are merged into one set,
     * so a field changed twice appears once. Returns an empty set when there is no change log; a
     * null item list or null items are skipped.
     */
    public Set<String> getChangedFields(final IssueEvent event) {
        if (event.getChangeLog() == null) return Sets.newHashSet();
        final Set<String> fieldIds = Sets.newHashSet();

        @SuppressWarnings("all")
        final List<ChangeItemBean> changeItemBeans = new ChangeHistory(event.getChangeLog(), issueManager, userManager)
                .getChangeItemBeans();
        final ApplicationUser user = event.getUser();

        if (changeItemBeans != null) {
            List<String> fieldIDs;
            boolean isCustomField;
            for(final ChangeItemBean changeItemBean : changeItemBeans) {
                if (changeItemBean != null) {
                    isCustomField = "custom".equals(changeItemBean.getFieldType());
                    fieldIDs = this.exocetFieldService.getFieldIdsByChangeLogFieldName(isCustomField,
                            changeItemBean.getField(), user);
                    fieldIds.addAll(fieldIDs);
                }
            }
        }

        return fieldIds;
    }
}
