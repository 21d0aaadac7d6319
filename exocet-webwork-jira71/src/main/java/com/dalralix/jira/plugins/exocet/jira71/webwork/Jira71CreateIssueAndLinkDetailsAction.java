/*
 * Backs the issue-create form with the stock Jira create-details action, and also carries a source
 * issue id, a selected link and an operation id set through its setters. The doDefault, execute
 * and doPostCreationTasks overrides hand the action itself to CreateActionUtility. The matching
 * superX methods expose the inherited implementations so that code can still run the stock steps.
 * The source issue is loaded lazily from IssueManager by id and cached, and it sets both the
 * parent path and the cancel link target.
 */
package com.dalralix.jira.plugins.exocet.jira71.webwork;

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
public class Jira71CreateIssueAndLinkDetailsAction extends CreateIssueDetails implements IssueCreateAndLinkDetailActionInterface
{
    /**
     * Stored and returned through the interface accessors only; nothing in this class reads it.
     */
    private String selectedLink;
    /**
     * When null, getSourceIssue returns null and the cancel link falls back to the base action's
     * URL.
     */
    private Long sourceIssueId;
    private Integer operationId;
    protected final IssueManager issueManager;
    private final CreateActionUtility createActionUtility;
    /**
     * Filled by the first getSourceIssue call with a non-null id; a later setSourceIssueId does
     * not clear it.
     */
    private Issue sourceIssue;

    @Autowired
    public Jira71CreateIssueAndLinkDetailsAction(
            @ComponentImport IssueFactory issueFactory,
            @ComponentImport IssueCreationHelperBean issueCreationHelperBean,
            @ComponentImport IssueService issueService,
            @ComponentImport IssueManager issueManager,
            CreateActionUtility createActionUtility,
            @ComponentImport TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator
    )
    {
        super(issueFactory, issueCreationHelperBean, issueService,temporaryAttachmentsMonitorLocator);
        this.issueManager = issueManager;
        this.createActionUtility = createActionUtility;
    }

    @Override
    public String doDefault() throws Exception
    {
        // Any stock form setup must go through superDoDefault, since calling doDefault on this
        // action would land back here.
        return createActionUtility.doDefault(this);
    }

    public String superDoDefault() throws Exception
    {
        // Runs the inherited doDefault directly, skipping the delegating override above.
        return super.doDefault();
    }

    @Override
    public String execute() throws Exception
    {
        return createActionUtility.execute(this);
    }

    public String superExecute() throws Exception
    {
        return super.execute();
    }

    public String superDoExecute() throws Exception
    {
        return super.doExecute();
    }

    @Override
    protected final String doPostCreationTasks() throws Exception
    {
        return createActionUtility.doPostCreationTasks(this);
    }

    public String superDoPostCreationTasks() throws Exception
    {
        return super.doPostCreationTasks();
    }

    /**
     * The unchecked warning comes from the raw Collections.EMPTY_LIST passed as the second
     * argument.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void populateTargetIssueWithDefaults() {
        //Populate with default values.
        populateFieldHolderWithDefaults(getIssueObject(), Collections.EMPTY_LIST);
    }

    @Override
    public Issue getTargetIssueObject() {
        return getIssueObject();
    }

    @Override
    public GenericValue getTargetIssueGv()
    {
        return getIssue();
    }

    @Override
    public String getErrorResult()
    {
        return ERROR;
    }

    @Override
    public String getInputResult()
    {
        return INPUT;
    }

    /**
     * Returns null when no id is set; otherwise it queries IssueManager once and reuses the cached
     * result afterwards.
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

    @Override
    public String getParentIssuePath() {
        // Requires a source issue id to be set, because the result of getSourceIssue is
        // dereferenced without a null check; a key such as ABC-1 yields /browse/ABC-1.
        return "/browse/" + getSourceIssue().getKey();
    }

    @Override
    public String getReturnUrlForCancelLink() {
        // The second getSourceIssue call is answered from the cache, so only one lookup happens.
        if (getSourceIssue() != null){
            return "/browse/" + getSourceIssue().getKey();
        }

        return super.getReturnUrlForCancelLink();
    }

    @Override
    public void setKey(String key)
    {
        // A null key becomes an empty string through Guava before it reaches the base action.
        super.setKey(Strings.nullToEmpty(key));
    }

    @Override
    public String getSelectedLink()
    {
        return selectedLink;
    }

    @Override
    public void setSelectedLink(String selectedLink)
    {
        this.selectedLink = selectedLink;
    }

    @Override
    public Long getSourceIssueId()
    {
        return sourceIssueId;
    }

    @Override
    public void setSourceIssueId(Long sourceIssueId)
    {
        this.sourceIssueId = sourceIssueId;
    }

    @Override
    public Integer getOperationId()
    {
        return operationId;
    }

    @Override
    public void setOperationId(Integer operationId)
    {
        this.operationId = operationId;
    }
}
