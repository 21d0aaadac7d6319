/*
 * Fires Jira issue events for changes the synchronisation makes, and builds the beans Jira needs
 * to record such changes. Each event or bean built here carries the EVENT_EXOCET_PARAMS map or
 * history metadata keyed by the plugin key. Only comment events are dispatched here:
 * dispatchCommentEvent fills an IssueUpdateBean and hands it to dispatchEvent. The attachment and
 * issue-update methods dispatch nothing; they return a bean or request for the caller to pass on
 * to Jira.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation.execution;

import com.atlassian.jira.event.issue.IssueEventBundle;
import com.atlassian.jira.event.issue.IssueEventBundleFactory;
import com.atlassian.jira.event.issue.IssueEventManager;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.UpdateIssueRequest;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.changehistory.metadata.HistoryMetadata;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.collect.MapBuilder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.utils.Constants;

import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventDispatcherService {

    private final IssueEventManager issueEventManager;
    private final IssueEventBundleFactory issueEventBundleFactory;
    /**
     * Single shared map, attached to every comment and attachment bean built here, that marks
     * events as coming from this synchronisation.
     */
    public static final Map<String, String> EVENT_EXOCET_PARAMS = MapBuilder.build("eventsource", "exocet");

    @Autowired
    public EventDispatcherService(@ComponentImport IssueEventManager issueEventManager, @ComponentImport IssueEventBundleFactory issueEventBundleFactory) {
        this.issueEventManager = issueEventManager;
        this.issueEventBundleFactory = issueEventBundleFactory;
    }

    /**
     * The bean gets the same generic value as both old and new issue, so it records no field
     * change, only the comment under ISSUE_COMMENTED_ID.
     */
    public void dispatchCommentEvent(ApplicationUser user, Issue targetIssue, Comment targetComment) {
        final GenericValue issueGV = targetIssue.getGenericValue();
        final IssueUpdateBean iub = new IssueUpdateBean(issueGV, issueGV, EventType.ISSUE_COMMENTED_ID, user);
        iub.setComment(targetComment);
        iub.setParams(EVENT_EXOCET_PARAMS);
        // The event is fired for the comment's own issue, not for targetIssue, whose generic value
        // only seeds the bean.
        final Issue currentIssue = targetComment.getIssue();

        dispatchEvent(user, iub, currentIssue);
    }

    /**
     * Builds one change item per attachment. With isAdded true the id and filename go on the new
     * side; with false they go on the old side. For example, two added attachments give two items
     * whose old side is null. Dispatch is flagged on the bean, but the bean is not dispatched
     * here.
     */
    public IssueUpdateBean createEventDispatchBeanForAttachmentsSync(GenericValue issueGV, List<Attachment> attachments, final ApplicationUser user, boolean isAdded) {
        final IssueUpdateBean issueUpdateBean = new IssueUpdateBean(issueGV, issueGV, EventType.ISSUE_UPDATED_ID, user);
        issueUpdateBean.setChangeItems(getChangeItemBeanList(attachments, isAdded));
        issueUpdateBean.setDispatchEvent(true);
        issueUpdateBean.setParams(EVENT_EXOCET_PARAMS);
        return issueUpdateBean;
    }

    /**
     * The request fires ISSUE_UPDATED with mail on, and its history metadata carries the plugin
     * key.
     */
    public UpdateIssueRequest createEventDispatchBeanForIssueSync() {
        UpdateIssueRequest.UpdateIssueRequestBuilder eventDispatchBuilder = UpdateIssueRequest.builder();
        eventDispatchBuilder.eventDispatchOption(EventDispatchOption.ISSUE_UPDATED);
        eventDispatchBuilder.sendMail(true);
        HistoryMetadata historyMetadata = HistoryMetadata.builder(Constants.PLUGIN_KEY).build();
        eventDispatchBuilder.historyMetadata(historyMetadata);
        return eventDispatchBuilder.build();
    }

    /**
     * Fires the same bean twice, in two forms: first as a single redundant event with no change
     * log, then as an event bundle built with no change group.
     */
    private void dispatchEvent(ApplicationUser user, IssueUpdateBean iub, Issue currentIssue) {
        issueEventManager.dispatchRedundantEvent(iub.getEventTypeId(), currentIssue, user, iub.getComment(), iub.getWorklog(), null, iub.getParams(), iub.isSendMail(), iub.isSubtasksUpdated());

        final IssueEventBundle issueEventBundle = issueEventBundleFactory.createIssueUpdateEventBundle(currentIssue, null, iub, user);
        issueEventManager.dispatchEvent(issueEventBundle);

    }

    private List<ChangeItemBean> getChangeItemBeanList(List<Attachment> attachments, boolean isAdded) {
        // Empty input yields a new empty list, the same result the loop would give.
        if (attachments.isEmpty()) {
            return Lists.newArrayList();
        }
        final List<ChangeItemBean> changeItemBeanList = Lists.newArrayList();

        for (Attachment attachment : attachments) {
            if (isAdded) {
                changeItemBeanList.add(getChangeItemBeanFromAddedAttachment(attachment));
            } else {
                changeItemBeanList.add(getChangeItemBeanFromDeletedAttachment(attachment));
            }
        }
        return changeItemBeanList;
    }

    private final ChangeItemBean getChangeItemBeanFromAddedAttachment(Attachment addedAttachment) {
        // The old side (id and name) is null and the new side holds the attachment id and
        // filename, which makes the item read as an addition.
        return new ChangeItemBean("jira", "Attachment", (String) null, (String) null, addedAttachment.getId().toString(), addedAttachment.getFilename());
    }

    private final ChangeItemBean getChangeItemBeanFromDeletedAttachment(Attachment deletedAttachment) {
        // Mirror of the added case: id and filename on the old side, null on the new side, so the
        // item reads as a removal.
        return new ChangeItemBean("jira", "Attachment", deletedAttachment.getId().toString(), deletedAttachment.getFilename(), (String) null, (String) null);
    }
}
