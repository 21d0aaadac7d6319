package com.atlassian.jira.bc.issue.link;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host's issue link service: checks that a user may link an issue to the issues
 * named by key with a link type, then creates the links.
 */
public class IssueLinkService {
    private final IssueManager issueManager;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final PermissionManager permissionManager;

    public IssueLinkService(IssueManager issueManager, IssueLinkManager issueLinkManager, IssueLinkTypeManager issueLinkTypeManager,
                            PermissionManager permissionManager) {
        this.issueManager = issueManager;
        this.issueLinkManager = issueLinkManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.permissionManager = permissionManager;
    }

    /**
     * Valid when linking is on, the user may link the issue, the link type exists (and is no
     * system type when those are excluded) and every key names another issue.
     */
    public AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser user, Issue issue, Long issueLinkTypeId, Direction direction,
                                                              Collection<String> linkKeys, boolean excludeSystemLinks) {
        ErrorCollection errors = new SimpleErrorCollection();
        List<Issue> linkedIssues = new ArrayList<>();
        IssueLinkType linkType = issueLinkTypeManager.getIssueLinkType(issueLinkTypeId);
        if (!issueLinkManager.isLinkingEnabled()) {
            // These error texts are fixed English strings, whereas the host's link service takes
            // its messages from its translated text bundles.
            errors.addErrorMessage("Issue linking is disabled.");
        } else if (issue == null || !permissionManager.hasPermission(ProjectPermissions.LINK_ISSUES, issue, user)) {
            errors.addErrorMessage("You do not have the permission to link this issue.");
        } else if (linkType == null || (excludeSystemLinks && linkType.isSystemLinkType())) {
            errors.addError("linktype", "No issue link type with id " + issueLinkTypeId + ".");
        } else if (linkKeys == null || linkKeys.isEmpty()) {
            errors.addError("issuekeys", "No issue to link.");
        } else {
            for (String key : linkKeys) {
                Issue linked = issueManager.getIssueObject(key);
                if (linked == null) {
                    errors.addError("issuekeys", "No issue with key " + key + ".");
                } else if (linked.getId().equals(issue.getId())) {
                    errors.addError("issuekeys", "An issue cannot be linked to itself.");
                } else {
                    linkedIssues.add(linked);
                }
            }
        }
        return new AddIssueLinkValidationResult(issue, issueLinkTypeId, direction, linkedIssues, errors);
    }

    /** Links the issue to each issue of a valid result: from the issue for OUT, to it for IN. */
    public void addIssueLinks(ApplicationUser user, AddIssueLinkValidationResult result) {
        if (!result.isValid()) {
            throw new IllegalStateException("The links cannot be added: " + result.getErrorCollection());
        }
        try {
            for (Issue linked : result.linkedIssues) {
                if (result.direction == Direction.OUT) {
                    issueLinkManager.createIssueLink(result.issue.getId(), linked.getId(), result.linkTypeId, null, user);
                } else {
                    issueLinkManager.createIssueLink(linked.getId(), result.issue.getId(), result.linkTypeId, null, user);
                }
            }
        } catch (CreateException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Stand-in for the outcome of a link validation. */
    public static class AddIssueLinkValidationResult {
        private final Issue issue;
        private final Long linkTypeId;
        private final Direction direction;
        private final List<Issue> linkedIssues;
        private final ErrorCollection errorCollection;

        AddIssueLinkValidationResult(Issue issue, Long linkTypeId, Direction direction, List<Issue> linkedIssues,
                                     ErrorCollection errorCollection) {
            this.issue = issue;
            this.linkTypeId = linkTypeId;
            this.direction = direction;
            this.linkedIssues = linkedIssues;
            this.errorCollection = errorCollection;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }
    }
}
