/*
 * Creates a sub-task as a step tied to an existing source issue. It extends the standard sub-task
 * creation details action and routes doDefault, execute and doPostCreationTasks through a shared
 * CreateActionUtility. That utility runs the inherited steps by calling back through the super*
 * methods. selectedLink, sourceIssueId and operationId are held for the utility to read. The
 * source issue is loaded lazily from its id and cached. It sets the cancel link, the parent path
 * and, for some operations, the issue the user is sent to after creation.
 */
package com.dalralix.jira.plugins.exocet.jira7.webwork;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.TemporaryAttachmentsMonitorLocator;
import com.atlassian.jira.web.action.issue.CreateSubTaskIssueDetails;
import com.atlassian.jira.web.action.issue.IssueCreationHelperBean;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.compatibility.CreateActionUtility;
import com.dalralix.jira.plugins.exocet.compatibility.IssueCreateAndLinkSubTaskDetailActionInterface;

import java.util.Collections;

import org.ofbiz.core.entity.GenericValue;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class Jira7CreateSubtaskIssueAndLinkDetails extends CreateSubTaskIssueDetails implements IssueCreateAndLinkSubTaskDetailActionInterface {


    private String selectedLink;
    private Long sourceIssueId;
    private Integer operationId;

    /**
     * Used only to look up the source issue by its id.
     */
    protected final IssueManager issueManager;
    private final CreateActionUtility createActionUtility;

    // Cache
    private Issue sourceIssue;

    @Autowired
    public Jira7CreateSubtaskIssueAndLinkDetails(@ComponentImport SubTaskManager subTaskManager, @ComponentImport IssueCreationHelperBean issueCreationHelperBean, @ComponentImport IssueFactory issueFactory, @ComponentImport IssueService issueService, @ComponentImport IssueManager issueManager, @ComponentImport TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator, CreateActionUtility createActionUtility) {
        super(subTaskManager, issueCreationHelperBean, issueFactory, issueService, temporaryAttachmentsMonitorLocator);
        this.issueManager = issueManager;
        this.createActionUtility = createActionUtility;
    }
    @Override
    public String doDefault() throws Exception {
        // The utility controls the flow and calls superDoDefault when the inherited step should
        // run.
        return createActionUtility.doDefault(this);
    }

    @Override
    public String superDoDefault() throws Exception {
        return super.doDefault();
    }

    @Override
    public String execute() throws Exception {
        return createActionUtility.execute(this);
    }

    @Override
    public String superDoExecute() throws Exception {
        // The super* methods expose the inherited steps to the utility, which cannot make super
        // calls on this object itself.
        return super.doExecute();
    }

    @Override
    public String superExecute() throws Exception {
        return super.execute();
    }

    @Override
    protected String doPostCreationTasks() throws Exception {
        // Sends post-creation handling through the utility; it may call superDoPostCreationTasks
        // to keep the inherited behaviour.
        return createActionUtility.doPostCreationTasks(this);
    }

    @Override
    public String superDoPostCreationTasks() throws Exception {
        return super.doPostCreationTasks();
    }


    @Override
    public String getInputResult() {
        // Result names are supplied here so the utility can return them without knowing this
        // class.
        return "input";
    }

    @Override
    public String getErrorResult() {
        return "error";
    }

    @Override
    public Issue getTargetIssueObject() {
        return getIssueObject();
    }

    @Override
    public void populateTargetIssueWithDefaults() {
        // Applies field defaults to the issue being created, passing an empty list as the second
        // argument.
        populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
    }

    @Override
    public GenericValue getTargetIssueGv() {
        return getIssue();
    }

    @Override
    public String getViewIssueKey() {
        // The utility decides from operationId whether to redirect. If it does, the source issue
        // must exist, or getKey throws NullPointerException. Otherwise the inherited key is used.
        if(createActionUtility.redirectToSourceIssue(operationId)) {
            return getSourceIssue().getKey();
        }
        return super.getViewIssueKey();
    }

    /**
     * Returns null when no id was given; otherwise fetches the issue once through issueManager and
     * keeps the result.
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
        // Assumes sourceIssueId is set and resolvable; a source key XYZ-7 yields /browse/XYZ-7.
        return "/browse/" + getSourceIssue().getKey();
    }

    @Override
    public String getReturnUrlForCancelLink() {
        if(getSourceIssue() != null) {
            // Cancelling goes back to the source issue when there is one, and otherwise to the
            // inherited address.
            return "/browse/" + getSourceIssue().getKey();
        }
        return super.getReturnUrlForCancelLink();
    }

    @Override
    public void setKey(String key) {
        // Null keys are turned into an empty string before reaching the parent setter.
        super.setKey(Strings.nullToEmpty(key));
    }

    @Override
    public Integer getOperationId() {
        return operationId;
    }

    @Override
    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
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
}
