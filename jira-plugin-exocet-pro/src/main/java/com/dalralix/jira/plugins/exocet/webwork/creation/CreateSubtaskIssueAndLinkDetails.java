/*
 * A sub-task create-details web action that hands doDefault, execute and doPostCreationTasks to
 * CreateActionUtility, passing itself. The utility calls back through this class's interface
 * methods, and the super* methods give it the inherited Jira behaviour. Three request values
 * travel with the action: the source issue id, the operation id and the selected link. The source
 * issue is looked up lazily from its id and cached. It then decides where the view-issue key, the
 * parent path and the cancel link point.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.TemporaryAttachmentsMonitorLocator;
import com.atlassian.jira.user.UserIssueTypeManager;
import com.atlassian.jira.web.action.issue.CreateSubTaskIssueDetails;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;

import java.util.Collections;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Overrides CreateSubTaskIssueDetails, the second page in the sub-task create process.
 */
@Scanned
@SuppressWarnings("unused")
public class CreateSubtaskIssueAndLinkDetails extends CreateSubTaskIssueDetails implements IssueCreateAndLinkSubTaskDetailActionInterface {
    /**
     * Chosen link from the form, handed unchanged to the utility through getSelectedLink.
     */
    private String selectedLink;
    /**
     * Id of the issue the operation started from; null means there is no source issue, and
     * getSourceIssue then returns null.
     */
    private Long sourceIssueId;
    private Integer operationId;
    protected final IssueManager issueManager;

    private final CreateActionUtility createActionUtility;
    /**
     * Filled on the first getSourceIssue call with a non-null id and reused on later calls without
     * another lookup.
     */
    private Issue sourceIssue;

    @Autowired
    @SuppressWarnings("unused")
    public CreateSubtaskIssueAndLinkDetails(@ComponentImport SubTaskManager subTaskManager,
                                            @ComponentImport IssueCreationHelperBean issueCreationHelperBean,
                                            @ComponentImport IssueFactory issueFactory,
                                            @ComponentImport IssueService issueService,
                                            @ComponentImport IssueManager issueManager,
                                            @ComponentImport TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator,
                                            @ComponentImport UserIssueTypeManager userIssueTypeManager,
                                            CreateActionUtility createActionUtility) {
        super(subTaskManager, issueCreationHelperBean, issueFactory, issueService, temporaryAttachmentsMonitorLocator, userIssueTypeManager);
        // The parent constructor takes no IssueManager, so it is kept here only for loading the
        // source issue.
        this.issueManager = issueManager;
        this.createActionUtility = createActionUtility;
    }

    @Override
    public String doDefault() throws Exception {
        // The utility decides the result and reaches the inherited doDefault through
        // superDoDefault.
        return createActionUtility.doDefault(this);
    }

    @Override
    public String superDoDefault() throws Exception {
        // Calls the parent directly, because calling doDefault here would go back into the utility
        // and loop.
        return super.doDefault();
    }

    @Override
    public String execute() throws Exception {
        return createActionUtility.execute(this);
    }

    @Override
    public String superDoExecute() throws Exception {
        // Exposes the parent's doExecute separately from execute, so the utility can choose either
        // entry point.
        return super.doExecute();
    }

    @Override
    public String superExecute() throws Exception {
        return super.execute();
    }

    @Override
    protected String doPostCreationTasks() throws Exception {
        // Post-creation work goes to the utility, which can reach the inherited version through
        // superDoPostCreationTasks.
        return createActionUtility.doPostCreationTasks(this);
    }

    @Override
    public String superDoPostCreationTasks() throws Exception {
        return super.doPostCreationTasks();
    }

    /*
    The following methods implement the action interface used by CreateActionUtility
     */

    @Override
    public String getInputResult() {
        return INPUT;
    }

    @Override
    public String getErrorResult() {
        return ERROR;
    }

    @Override
    public Issue getTargetIssueObject() {
        return getIssueObject();
    }

    @Override
    public void populateTargetIssueWithDefaults() {
        // Fills the field values holder with defaults taken from the issue being built, passing an
        // empty collection as the second argument.
        populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
    }

    @Override
    public GenericValue getTargetIssueGv() {
        return getIssue();
    }

    @Override
    public String getViewIssueKey() {
        // When the utility reports that this operation redirects to the source, the source key is
        // returned instead of the new sub-task's key. This path needs sourceIssueId to be set.
        if (createActionUtility.redirectToSourceIssue(operationId)) {
            return getSourceIssue().getKey();
        }
        return super.getViewIssueKey();
    }

    private Issue getSourceIssue() {
        if (sourceIssueId == null) return null;
        if (sourceIssue == null) {
            // Resolved once per action instance, so getViewIssueKey, getParentIssuePath and
            // getReturnUrlForCancelLink share a single lookup.
            sourceIssue = issueManager.getIssueObject(sourceIssueId);
        }
        return sourceIssue;
    }

    @SuppressWarnings("unused")
    public String getParentIssuePath() {
        // Like getViewIssueKey, this expects a source issue to exist.
        return "/browse/" + getSourceIssue().getKey();
    }

    @Override
    public String getReturnUrlForCancelLink() {
        if (getSourceIssue() != null) {
            return "/browse/" + getSourceIssue().getKey();
        } else {
            // With no source issue, cancel falls back to the parent's usual return URL.
            return super.getReturnUrlForCancelLink();
        }
    }

    @Override
    public void setKey(String key) {
        // A missing key reaches the parent as an empty string, never as null.
        super.setKey(Strings.nullToEmpty(key));
    }

    @Override
    public Integer getOperationId() {
        return operationId;
    }

    @SuppressWarnings("unused")
    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }

    @Override
    public String getSelectedLink() {
        return selectedLink;
    }

    @SuppressWarnings("unused")
    public void setSelectedLink(String selectedLink) {
        this.selectedLink = selectedLink;
    }

    @Override
    public Long getSourceIssueId() {
        return sourceIssueId;
    }

    @SuppressWarnings("unused")
    public void setSourceIssueId(Long sourceIssueId) {
        this.sourceIssueId = sourceIssueId;
    }
}
