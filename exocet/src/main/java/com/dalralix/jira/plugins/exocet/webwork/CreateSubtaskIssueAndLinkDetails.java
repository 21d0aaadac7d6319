/*
 * Web action that shows and submits a form for a new sub-task under a parent issue, with the same
 * form pre-fill and post-creation steps as the issue-linking action but no issue link. doDefault
 * saves creation data carrying only the operation id and a true flag under CREATION_TMP_DATA. It
 * also passes parentid to the inherited parent issue id and fills the form from the parent or from
 * defaults. doExecute leaves creation to the inherited sub-task action. doPostCreationTasks runs
 * the inherited steps first, then copies attachments and watchers when enabled and updates parent
 * fields. Each of these methods returns "invalidlicense" when the licence check fails.
 */
package com.dalralix.jira.plugins.exocet.webwork;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenRendererFactory;
import com.atlassian.jira.web.action.issue.CreateSubTaskIssueDetails;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.atlassian.jira.web.util.SubTaskQuickCreationConfig;
import com.dalralix.jira.plugins.exocet.LinkinException;
import com.dalralix.jira.plugins.exocet.manager.OperationManager;
import com.dalralix.jira.plugins.exocet.rest.CreationDataRepresentation;
import com.dalralix.jira.plugins.exocet.service.ConfigurationDataProviderService;
import com.dalralix.jira.plugins.exocet.service.LinkingNewIssueService;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

import webwork.action.ActionContext;

public class CreateSubtaskIssueAndLinkDetails extends CreateSubTaskIssueDetails implements CertifiedAction {

    // Section attribute(s)
    // ================================================================================

    private static final long serialVersionUID = 8570311209852752900L;

    // ~--- fields
    // ---------------------------------------------------------------------------
    private Long parentid;
    /**
     * Selects the operation whose settings decide the form mapping, attachment copying, watcher
     * copying and parent field updates.
     */
    private Long operationid;

    protected final IssueManager issueManager;
    protected final LinkingNewIssueService linkingNewIssueService;
    protected final IssueFactory issueFactory;
    protected final OperationManager operationManager;
    protected final ConfigurationDataProviderService configurationDataProviderService;

    // ~--- constructors
    // ---------------------------------------------------------

    public CreateSubtaskIssueAndLinkDetails(ConstantsManager constantsManager, SubTaskManager subTaskManager, IssueCreationHelperBean issueCreationHelperBean,
                                            SubTaskQuickCreationConfig subTaskQuickCreationConfig, FieldScreenRendererFactory fieldScreenRendererFactory,
                                            IssueFactory issueFactory, IssueService issueService, LinkingNewIssueService linkingNewIssueService,
                                            IssueManager issueManager, OperationManager operationManager,
                                            ConfigurationDataProviderService configurationDataProviderService) {
        super(constantsManager, subTaskManager, issueCreationHelperBean, subTaskQuickCreationConfig, fieldScreenRendererFactory, issueFactory, issueService);
        this.linkingNewIssueService = linkingNewIssueService;
        this.issueManager = issueManager;
        this.issueFactory = issueFactory;
        this.operationManager = operationManager;
        this.configurationDataProviderService = configurationDataProviderService;
    }

    // Section methods
    // ================================================================================

    @Override
    public String doDefault() throws Exception {
        
        if (!isLicenceValid()) {
            return "invalidlicense";
        }
        
        final HttpSession session = ActionContext.getRequest().getSession();
        // Link direction, link type and parent id are null because no issue link is made here; the
        // flag is true, unlike the linking action's false.
        CreationDataRepresentation creationData = new CreationDataRepresentation(null, null, null, getOperationid(), Boolean.valueOf(true));
        session.setAttribute("CREATION_TMP_DATA", creationData);
        
        // Copies parentid into the inherited parent issue id before the form is filled.
        setParentIssueId(getParentid());
        
        try {
            if (linkingNewIssueService.hasSpecificMapping(operationid)) {
                // Unlike the linking action, the parent is not checked for existence or browse
                // permission before its values are copied into the holder.
                linkingNewIssueService.populateFieldHolderWithInheritValues(getFieldScreenRenderer(), operationid, issueManager.getIssueObject(getParentid()), getIssueObject(), getFieldValuesHolder());
            } else {
                populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
            }            
        } catch (LinkinException e) {
            // A LinkinException becomes the "error" result after its stack trace is printed.
            e.printStackTrace();
            return "error";
        }
        
        return INPUT;
    }

    @Override
    protected String doExecute() throws Exception {
        
        if (!isLicenceValid()) {
            return "invalidlicense";
        }
        
        // After the licence check, creation is left entirely to the inherited sub-task action.
        return super.doExecute();
    }

    @Override
    protected String doPostCreationTasks() throws Exception {
        
        if (!isLicenceValid()) {
            return "invalidlicense";
        }

        // The inherited steps run first, and their result is returned at the end, so the extra
        // steps below never change where the user is sent.
        String returnValue = super.doPostCreationTasks();

        // The parent is reloaded from parentid, which must be set at this point because
        // longValue() is called on it.
        final Issue parentIssue = issueManager.getIssueObject(this.parentid.longValue());
        final Issue currentIssue = issueFactory.getIssue(getIssue());

        // Attachments are copied from parent to child only when the operation enables it for this
        // parent.
        if (operationManager.isDuplicateAttachmentsActivated(parentIssue, getOperationid())) {
            linkingNewIssueService.duplicatAttachments(parentIssue, currentIssue);
        }

        // Watchers are added to the sub-task only when the operation defines some for this parent.
        if (operationManager.hasWatcherToAdd(parentIssue, getOperationid())) {
            linkingNewIssueService.addWatcherToChildIssue(parentIssue, currentIssue, operationid);
        }

        // Runs whenever the inherited steps did not throw, whatever the attachment and watcher
        // settings.
        linkingNewIssueService.updateParentFieldsValue(parentIssue, currentIssue, operationid);

        return returnValue;
    }

    // Getters & regions & setters
    // ~--------------------------------------------------------
    
    public Long getParentid() {
        return parentid;
    }

    public void setParentid(Long parentid) {
        this.parentid = parentid;
    }
    
    public Long getOperationid() {
        return operationid;
    }

    public void setOperationid(Long operationid) {
        this.operationid = operationid;
    }
    
    @Override
    public void setParentIssueId(Long parentIssueId) {
        // Delegates unchanged to the inherited setter.
        super.setParentIssueId(parentIssueId);
    }
    
    @Override
    public void setKey(String key) {
        // Blank keys are ignored, so an empty or whitespace-only parameter keeps any key already
        // set.
        if (StringUtils.isNotBlank(key)) {
            super.setKey(key);
        }
    }
    
    /**
     * Replaces the inherited holder map as a whole; later form rendering and creation read
     * whatever map is set here.
     */
    public void setFieldValuesHolder(Map fieldValuesHolder) {
        this.fieldValuesHolder = fieldValuesHolder;
    }
    
    @Override
    public boolean isLicenceValid() {
        // The licence state comes from the configuration service on each call.
        return configurationDataProviderService.isLicenceValid();        
    }
}
