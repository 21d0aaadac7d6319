/*
 * Creates an issue on a remote Jira reached through an application link, then ties it back to the
 * local source issue. createRemoteIssue fetches the create-field metadata, builds a request preset
 * with project and issue type, and lets the mapping service fill the rest before posting it. It
 * then links the two issues both ways when the target asks for a link, queues attachment copying
 * for a background thread, and writes configured values back onto the source issue. The attachment
 * queue and currentCopyAttachmentThread are shared state guarded by the queue's monitor:
 * copyAttachmentsIfNeeded enqueues work and starts a worker if none runs.
 * getNextCopyAttachmentContext drains the queue, and clearCopyAttachmentJob frees the worker slot
 * and restarts a worker while contexts remain.
 */
package com.dalralix.jira.plugins.exocet.service.create.jira.impl;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraLinkService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.mapping.MappingService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResult;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.CopyAttachmentJob;
import com.dalralix.jira.plugins.exocet.service.remote.attachments.CopyAttachmentJobContext;
import com.dalralix.jira.plugins.exocet.service.remote.jira.FieldsInformation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueCreateResponse;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueFields;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.IssueUpdateRequest;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.ResourceRef;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.postmethod.response.RemoteIssue;
import com.dalralix.jira.plugins.exocet.webwork.operation.FieldMappingData;

import java.util.concurrent.LinkedTransferQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteJiraIssueCreateServiceImpl implements RemoteJiraIssueCreateService {

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final RemoteJiraService remoteJiraService;
    private final MappingService mappingService;
    private final RemoteJiraLinkService remoteJiraLinkService;
    private final IssueManager issueManager;

    /**
     * Pending attachment-copy contexts; this object's monitor also guards
     * currentCopyAttachmentThread, so both are read and changed under the same lock.
     */
    private LinkedTransferQueue<CopyAttachmentJobContext> copyAttachmentTasksQueue = new LinkedTransferQueue<CopyAttachmentJobContext>();
    /**
     * The one worker thread allowed at a time, or null when none is running; runCopyAttachmentJob
     * sets it and clearCopyAttachmentJob resets it.
     */
    private Thread currentCopyAttachmentThread;
    private final LogConsumerService logConsumerService;

    /**
     * Resolves an i18n key through the current user's helper.
     */
    public String getText(String key) {
        return jiraAuthenticationContext.getI18nHelper().getText(key);
    }

    @Autowired
    public RemoteJiraIssueCreateServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext, RemoteJiraService remoteJiraService, MappingService mappingService, RemoteJiraLinkService remoteJiraLinkService,
                                            @ComponentImport IssueManager issueManager, LogConsumerService logConsumerService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.remoteJiraService = remoteJiraService;
        this.mappingService = mappingService;
        this.remoteJiraLinkService = remoteJiraLinkService;
        this.issueManager = issueManager;
        this.logConsumerService = logConsumerService;
    }

    /**
     * The steps run in order and an ExocetException from any remote call stops the later ones, but
     * a failure in the source-field update does not: its errors are stored on the returned
     * RemoteIssue.
     */
    @Override
    public RemoteIssue createRemoteIssue(JiraTarget jiraTarget, Issue sourceIssue, RemoteIssueTargetResult target, FieldMappingData fieldData) throws ExocetException
    {
        // The metadata describes the target project and issue type's create screen and is what the
        // mapping uses to shape each value.
        FieldsInformation fieldsInformation = remoteJiraService.getIssueCreateFieldsInformation(target);

        // The request already carries project and issue type, so the mapping only needs to add the
        // mapped fields.
        IssueUpdateRequest request = createRequest(target);

        mappingService.applyRemoteMapping(fieldsInformation, sourceIssue, jiraTarget.getFieldMappingDefinition(), request, fieldData);

        String applicationId = target.getApplicationId();

        final IssueCreateResponse issueCreateResponse = remoteJiraService.createIssue(applicationId, request);

        // Built before linking because the URL and key are needed by the caller regardless of what
        // the later steps do.
        RemoteIssue remoteIssue = toRemoteIssue(issueCreateResponse, applicationId);

        // If entries in the Link field exist, then a link to the issues must be created
        createRemoteLink(sourceIssue, target, issueCreateResponse);

        // Copying happens on a worker thread, so the remote issue is returned before its
        // attachments arrive.
        copyAttachmentsIfNeeded(applicationId, jiraTarget, sourceIssue, remoteIssue);

        // getOrNull stores null when the write-back produced no errors.
        remoteIssue.setUpdateSourceIssueFieldsError(updateParentFieldsValue(sourceIssue, jiraTarget, getCurrentUser()).getOrNull());

        return remoteIssue;
    }

    private void copyAttachmentsIfNeeded(String applicationId, JiraTarget jiraTarget, Issue sourceIssue, RemoteIssue remoteIssue)
    {
        if (!mustCopyAttachments(jiraTarget, sourceIssue)) {
            return;
        }
        // The current user is captured here because the worker thread runs outside this request's
        // authentication context.
        CopyAttachmentJobContext context = new CopyAttachmentJobContext(applicationId, remoteIssue, sourceIssue, jiraAuthenticationContext.getUser());
        // Adding under the lock orders this enqueue with the size check in clearCopyAttachmentJob,
        // so a context added as the worker finishes still gets a new worker.
        synchronized (copyAttachmentTasksQueue) {
            logConsumerService.debug("Pushing copy attachments context %s", context);
            copyAttachmentTasksQueue.add(context);
        }

        runCopyAttachmentJob();
    }

    private void runCopyAttachmentJob()
    {
        // Unlocked fast path that skips locking when a worker already exists; the check is
        // repeated under the lock before a thread is created.
        if(currentCopyAttachmentThread != null)
        {
            logConsumerService.debug("Thread still exists, skipping creation");
            return;
        }
        synchronized (copyAttachmentTasksQueue){ // check again under the lock
            if(currentCopyAttachmentThread != null)
            {
                logConsumerService.debug("Thread still exists, skipping creation");
                return;
            }
            try
            {
                // The job receives this service so it can pull contexts and release the worker
                // slot through the public methods below.
                currentCopyAttachmentThread = new Thread(new CopyAttachmentJob(this,remoteJiraService,jiraAuthenticationContext,logConsumerService));
                currentCopyAttachmentThread.start();
            }
            catch (RuntimeException e)
            {
                // On failure the slot is reset to null so a later enqueue can try again; queued
                // contexts stay in the queue.
                logConsumerService.errorLogger().message("Cannot create or start copy attachment thread : %s",e.getMessage()).stack(e).log();
                logConsumerService.debug("Setting copy attachment thread to null");
                currentCopyAttachmentThread = null;
            }
        }
        return;
    }

    @Override
    public void clearCopyAttachmentJob()
    {
        logConsumerService.debug("Copy attachment Job ended.");
        // The monitor is reentrant, so runCopyAttachmentJob can take the same lock again from
        // inside this block.
        synchronized (copyAttachmentTasksQueue)
        {
            logConsumerService.debug("Setting copy attachment thread to null");
            currentCopyAttachmentThread = null;
            // Restarts a worker only when contexts are still waiting, for example ones added after
            // the last worker stopped polling.
            if(copyAttachmentTasksQueue.size() > 0)
                runCopyAttachmentJob();
        }
    }

    @Override
    public CopyAttachmentJobContext getNextCopyAttachmentContext()
    {
        CopyAttachmentJobContext context;
        synchronized (copyAttachmentTasksQueue){
            // poll yields null when the queue is empty, which the caller receives as is.
            context = copyAttachmentTasksQueue.poll();
        }
        return context;
    }

    private boolean mustCopyAttachments(JiraTarget jiraTarget, Issue sourceIssue) {
        // Both must hold: copying is enabled on the target and the source issue has at least one
        // attachment.
        return jiraTarget.isCopyAttachments() && !sourceIssue.getAttachments().isEmpty();
    }

    private RemoteIssue toRemoteIssue(IssueCreateResponse issueCreateResponse, String applicationId) {
        RemoteIssue remoteIssue = new RemoteIssue();
        remoteIssue.setId(issueCreateResponse.id());
        // The URL is an empty string when no application link matches the id.
        remoteIssue.setUrl(generateIssueUrl(applicationId, issueCreateResponse.key()));
        remoteIssue.setKey(issueCreateResponse.key());
        return remoteIssue;
    }

    private IssueUpdateRequest createRequest(RemoteIssueTargetResult target) {
        IssueUpdateRequest request = new IssueUpdateRequest();
        request.fields(new IssueFields());
        // The project id is a number and is turned into a string for the reference; the issue type
        // id is passed as given.
        request.fields().project(ResourceRef
                .withId(String.valueOf(target.getProjectId())))
                .issueType(ResourceRef
                        .withId(target.getIssueTypeId()));
        return request;
    }

    /**
     * Creates a issue link between a just created issue and the source issue.
     * @param sourceIssue
     * @param remoteIssueTargetResult
     * @param issueCreateResponse
     * @throws ExocetException
     */
    private void createRemoteLink(Issue sourceIssue, RemoteIssueTargetResult remoteIssueTargetResult, IssueCreateResponse issueCreateResponse) throws ExocetException
    {
        // If entries in the Link field exist, then a link to the issues must be created
        if(remoteIssueTargetResult.isHasLink())
        {
            // The same application id drives both links, so the remote link and the local link
            // point at the same instance.
            String instanceId = remoteIssueTargetResult.getApplicationId();
            remoteJiraLinkService.createTargetIssueRemoteLink(instanceId, sourceIssue, issueCreateResponse.key);
            remoteJiraLinkService.createSourceIssueRemoteLink(instanceId, sourceIssue, issueCreateResponse);
        }
    }

    private String generateIssueUrl(String instanceId, String key) {
        // No matching application link yields an empty URL rather than an error.
        Option<ApplicationLink> jiraLink = remoteJiraService.getJiraLink(instanceId);
        if (jiraLink.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(jiraLink.get().getDisplayUrl().toString());
        // A display URL ending in "jira" gets a '/' before "browse/ABC-1"; one already ending in
        // '/' is used as is.
        if (sb.charAt(sb.length() - 1) != '/') {
            sb.append('/');
        }
        sb.append("browse/").append(key);
        return sb.toString();
    }

    private ApplicationUser getCurrentUser() {
        return jiraAuthenticationContext.getUser();
    }

    /**
     * Returns none when no source update fields are configured or when the update succeeds, and
     * some(errors) when the mapping fails, in which case nothing is saved.
     */
    private Option<ErrorCollection> updateParentFieldsValue(Issue sourceIssue, JiraTarget jiraTarget, ApplicationUser user) {
        if ( jiraTarget == null || jiraTarget.getUpdateSourceFields() == null || jiraTarget.getUpdateSourceFields().isEmpty()) {
            return Option.none();
        }
        // A fresh mutable copy is loaded by id because the passed Issue is read-only.
        MutableIssue mutableSourceIssue = issueManager.getIssueObject(sourceIssue.getId());
        try {
            mappingService.applyParentUpdateMappingResult(jiraTarget.getUpdateSourceFields(), mutableSourceIssue);
        } catch (ExocetException e) {
            return Option.some(e.getErrorCollection());
        }
        // Skips the write and its ISSUE_UPDATED event when the mapping changed no field; the final
        // argument requests notification mail.
        if (mutableSourceIssue.getModifiedFields().size() > 0) {
            issueManager.updateIssue(user, mutableSourceIssue, EventDispatchOption.ISSUE_UPDATED, true);
        }
        return Option.none();
    }
}
