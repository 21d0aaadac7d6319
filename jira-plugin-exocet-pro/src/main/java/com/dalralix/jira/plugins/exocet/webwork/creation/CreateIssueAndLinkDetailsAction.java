/*
 * Extends Jira's create-issue details action and hands its default, execute and post-creation
 * phases to CreateActionUtility. That utility validates permissions and the operation, then calls
 * back into the super methods here to run the inherited behaviour. The selectedLink, sourceIssueId
 * and operationId values are stored through setters and read by the utility. The source issue is
 * loaded lazily from its id, cached, and used to build the parent and cancel paths back to it.
 */
package com.dalralix.jira.plugins.exocet.webwork.creation;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.TemporaryAttachmentsMonitorLocator;
import com.atlassian.jira.web.action.issue.CreateIssueDetails;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;

import java.util.Collections;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class CreateIssueAndLinkDetailsAction extends CreateIssueDetails implements IssueCreateAndLinkDetailActionInterface {
    private String selectedLink;
    private Long sourceIssueId;
    private Integer operationId;
    protected final IssueManager issueManager;
    private final CreateActionUtility createActionUtility;
    /**
     * Stays null until getSourceIssue first finds an issue, so an id that matches nothing is
     * looked up again on every call.
     */
    private Issue sourceIssue;

    @Autowired
    public CreateIssueAndLinkDetailsAction(
            final @ComponentImport IssueFactory issueFactory,
            final @ComponentImport IssueCreationHelperBean issueCreationHelperBean,
            final @ComponentImport IssueService issueService,
            final @ComponentImport IssueManager issueManager,
            final CreateActionUtility createActionUtility,
            @ComponentImport TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator
    ) {
        super(issueFactory, issueCreationHelperBean, issueService, temporaryAttachmentsMonitorLocator);
        this.issueManager = issueManager;
        this.createActionUtility = createActionUtility;
    }

    @Override
    public String doDefault() throws Exception {
        // The utility runs permission, operation, project and issue-type checks first and returns
        // getErrorResult() on any failure. Otherwise it fills in defaults and configured values
        // and returns getInputResult().
        return createActionUtility.doDefault(this);
    }

    /**
     * The super methods expose the parent's own implementation, so the utility can run it without
     * re-entering these overrides, which would loop back into the utility.
     */
    @Override
    public String superDoDefault() throws Exception {
        return super.doDefault();
    }

    @Override
    public String execute() throws Exception {
        return createActionUtility.execute(this);
    }

    @Override
    public String superExecute() throws Exception {
        return super.execute();
    }

    @Override
    public String superDoExecute() throws Exception {
        return super.doExecute();
    }

    /**
     * Declared final so subclasses cannot replace the delegation. This resolves to the non-subtask
     * overload: it rechecks permissions, runs the finalising tasks only when a created issue id is
     * present, then builds the redirect.
     */
    @Override
    protected final String doPostCreationTasks() throws Exception {
        return createActionUtility.doPostCreationTasks(this);
    }

    @Override
    public String superDoPostCreationTasks() throws Exception{
        return super.doPostCreationTasks();
    }

    @Override
    public void populateTargetIssueWithDefaults() {
        // Runs before the utility applies the operation's configured field values, so those values
        // are written over these defaults.
        populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
    }

    @Override
    public Issue getTargetIssueObject() {
        return getIssueObject();
    }

    @Override
    public GenericValue getTargetIssueGv() {
        return getIssue();
    }

    /**
     * Expose the inherited ERROR and INPUT result names so the utility can return them.
     */
    @Override
    public String getErrorResult() {
        return ERROR;
    }

    @Override
    public String getInputResult() {
        return INPUT;
    }

    /**
     * Returns null without a lookup when no source id is set.
     */
    private Issue getSourceIssue() {
        if (sourceIssueId == null) {
            return null;
        }
        if (sourceIssue == null) {
            sourceIssue = issueManager.getIssueObject(sourceIssueId);
        }
        return sourceIssue;
    }

    /**
     * This is the path of the parent issue.
     *
     * As an example: if the source issue is VAL-1, then this will return '/browse/VAL-1'.
     *
     * @return the browse path of the source issue.
     */
    public String getParentIssuePath() {
        // Requires sourceIssueId to be set and to match an issue, otherwise getKey is called on
        // null.
        return "/browse/" + getSourceIssue().getKey();
    }



    @Override
    public String getReturnUrlForCancelLink() {
        // Falls back to the parent's cancel URL when there is no source id or no issue matches it.
        if (getSourceIssue() != null) {
            return "/browse/" + getSourceIssue().getKey();
        } else {
            return super.getReturnUrlForCancelLink();
        }
    }

    @Override
    public void setKey(final String key) {
        // A null key is turned into an empty string before it reaches the parent setter.
        super.setKey(Strings.nullToEmpty(key));
    }

    @Override
    public String getSelectedLink() {
        return selectedLink;
    }

    public void setSelectedLink(final String selectedLink) {
        this.selectedLink = selectedLink;
    }

    @Override
    public Long getSourceIssueId() {
        return sourceIssueId;
    }

    public void setSourceIssueId(Long sourceIssueId) {
        this.sourceIssueId = sourceIssueId;
    }

    @Override
    public Integer getOperationId() {
        return operationId;
    }

    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }
}
