/*
 * Creates an issue as a step tied to an existing source issue. It extends the standard
 * issue-creation details action and hands the doDefault, execute and doPostCreationTasks stages to
 * a shared CreateActionUtility. That utility calls back through the super* methods to run the
 * inherited steps. The request values selectedLink, sourceIssueId and operationId are held here
 * for the utility to read. The source issue is loaded from its id on first use and reused for the
 * browse paths back to it.
 */
package com.dalralix.jira.plugins.exocet.jira7.webwork;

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
import com.dalralix.jira.plugins.exocet.compatibility.CreateActionUtility;
import com.dalralix.jira.plugins.exocet.compatibility.IssueCreateAndLinkDetailActionInterface;

import java.util.Collections;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class Jira7CreateIssueAndLinkDetailsAction extends CreateIssueDetails implements IssueCreateAndLinkDetailActionInterface {
    /**
     * Set only through the public setters below and read by the utility through the interface
     * getters; each may stay null.
     */
    private String selectedLink;
    private Long sourceIssueId;
    private Integer operationId;

    protected final IssueManager issueManager;
    private final CreateActionUtility createActionUtility;

    // Cache
    private Issue sourceIssue;

    @Autowired
    public Jira7CreateIssueAndLinkDetailsAction(@ComponentImport IssueFactory issueFactory, @ComponentImport IssueCreationHelperBean issueCreationHelperBean, @ComponentImport IssueService issueService, @ComponentImport IssueManager issueManager, CreateActionUtility createActionUtility, @ComponentImport TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator) {
        super(issueFactory, issueCreationHelperBean, issueService, temporaryAttachmentsMonitorLocator);
        this.issueManager = issueManager;
        this.createActionUtility = createActionUtility;
    }

    @Override
    public String doDefault() throws Exception {
        // The utility decides whether and when the inherited step runs, by calling superDoDefault.
        return this.createActionUtility.doDefault(this);
    }

    @Override
    public String superDoDefault() throws Exception {
        // The super* methods exist because the utility cannot call this class's superclass methods
        // itself; each runs the inherited step unchanged.
        return super.doDefault();
    }

    @Override
    public String execute() throws Exception {
        return this.createActionUtility.execute(this);
    }

    @Override
    public String superExecute() throws Exception {
        return super.execute();
    }

    @Override
    public String superDoExecute() throws Exception {
        return super.doExecute();
    }

    @Override
    protected final String doPostCreationTasks() throws Exception {
        // Declared final so subclasses cannot bypass the utility's post-creation handling.
        return createActionUtility.doPostCreationTasks(this);
    }

    @Override
    public String superDoPostCreationTasks() throws Exception {
        return super.doPostCreationTasks();
    }

    @Override
    public void populateTargetIssueWithDefaults() {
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

    @Override
    public String getErrorResult() {
        // Result names are returned through the interface so the utility can end an action with
        // them without depending on this class.
        return "error";
    }

    @Override
    public String getInputResult() {
        return "input";
    }

    /**
     * Returns null when no sourceIssueId was given; otherwise asks issueManager once and caches
     * whatever it returns.
     */
    private Issue getSourceIssue() {
        if(sourceIssueId == null) {
            return null;
        }
        if(sourceIssue == null ) {
            sourceIssue = issueManager.getIssueObject(sourceIssueId);
        }
        return sourceIssue;
    }

    @Override
    public String getParentIssuePath() {
        // Requires a resolvable source issue: with no sourceIssueId, getSourceIssue returns null
        // and getKey throws NullPointerException. For key ABC-12 the result is /browse/ABC-12.
        return "/browse/" + getSourceIssue().getKey();
    }

    @Override
    public String getReturnUrlForCancelLink() {
        if(getSourceIssue() != null) {
            return "/browse/" + getSourceIssue().getKey();
        }
        // Without a source issue, cancelling uses the inherited return address.
        return super.getReturnUrlForCancelLink();
    }

    @Override
    public void setKey(String key) {
        // A null key is stored as an empty string, so the inherited action never receives null.
        super.setKey(Strings.nullToEmpty(key));
    }

    @Override
    public String getSelectedLink() {
        return selectedLink;
    }

    @Override
    public void setSelectedLink(String selectedLink) {
        this.selectedLink = selectedLink;
    }

    @Override
    public Long getSourceIssueId() {
        return sourceIssueId;
    }

    @Override
    public void setSourceIssueId(Long sourceIssueId) {
        this.sourceIssueId = sourceIssueId;
    }

    @Override
    public Integer getOperationId() {
        return operationId;
    }

    @Override
    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }
}
