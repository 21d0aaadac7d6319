package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.TemporaryAttachmentsMonitorLocator;
import com.atlassian.jira.user.UserIssueTypeManager;

/**
 * Stand-in for the host's second create-sub-task screen: like the create-issue screen, for a
 * sub-task of the parent issue given by {@link #setParentIssueId(Long)}. After creation the
 * sub-task is linked to its parent and the redirect goes to the issue of
 * {@link #getViewIssueKey()} (the parent).
 */
public class CreateSubTaskIssueDetails extends CreateIssueDetails {
    protected final SubTaskManager subTaskManager;
    protected final UserIssueTypeManager userIssueTypeManager;

    private Long parentIssueId;

    public CreateSubTaskIssueDetails(SubTaskManager subTaskManager, IssueCreationHelperBean issueCreationHelperBean,
                                     IssueFactory issueFactory, IssueService issueService,
                                     TemporaryAttachmentsMonitorLocator temporaryAttachmentsMonitorLocator,
                                     UserIssueTypeManager userIssueTypeManager) {
        super(issueFactory, issueCreationHelperBean, issueService, temporaryAttachmentsMonitorLocator);
        this.subTaskManager = subTaskManager;
        this.userIssueTypeManager = userIssueTypeManager;
    }

    public Long getParentIssueId() {
        return parentIssueId;
    }

    public void setParentIssueId(Long parentIssueId) {
        this.parentIssueId = parentIssueId;
    }

    @Override
    protected IssueService.CreateValidationResult validate(IssueInputParameters parameters) {
        return issueService.validateSubTaskCreate(getLoggedInUser(), parentIssueId, parameters);
    }

    @Override
    protected String doPostCreationTasks() throws Exception {
        Issue parent = getParentIssue();
        try {
            subTaskManager.createSubTaskIssueLink(parent, getIssueObject(), getLoggedInUser());
        } catch (CreateException e) {
            addErrorMessage(e.getMessage());
            return ERROR;
        }
        return getRedirect("/browse/" + getViewIssueKey());
    }

    /** The key of the issue shown after creation: the parent's. */
    public String getViewIssueKey() {
        Issue parent = getParentIssue();
        return parent == null ? null : parent.getKey();
    }

    @Override
    public String getReturnUrlForCancelLink() {
        if (getReturnUrl() != null) {
            return getReturnUrl();
        }
        Issue parent = getParentIssue();
        return parent == null ? "/" : "/browse/" + parent.getKey();
    }

    private Issue getParentIssue() {
        if (parentIssueId == null) {
            return null;
        }
        IssueService.IssueResult result = issueService.getIssue(getLoggedInUser(), parentIssueId);
        return result.isValid() ? result.getIssue() : null;
    }
}
