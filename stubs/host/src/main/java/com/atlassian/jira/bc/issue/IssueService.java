package com.atlassian.jira.bc.issue;

import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.issue.fields.SummaryField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's issue service. A create is validated the way a create screen is: the
 * input parameters go through each field into the parameters' holder (fields without a parameter
 * keep the holder's own value), the holder is written to a new issue, and then the project, the
 * user's permission to create issues in it, the issue type, the summary and the required fields
 * are checked. With defaults, a missing reporter is the user and a missing priority the host's
 * first priority. Creating a sub-task does not link it to its parent: the caller does that.
 */
public class IssueService {
    private final IssueManager issueManager;
    private final IssueFactory issueFactory;
    private final FieldManager fieldManager;
    private final FieldLayoutManager fieldLayoutManager;
    private final PermissionManager permissionManager;
    private final PriorityManager priorityManager;

    public IssueService(IssueManager issueManager, IssueFactory issueFactory, FieldManager fieldManager, FieldLayoutManager fieldLayoutManager,
                        PermissionManager permissionManager, PriorityManager priorityManager) {
        this.issueManager = issueManager;
        this.issueFactory = issueFactory;
        this.fieldManager = fieldManager;
        this.fieldLayoutManager = fieldLayoutManager;
        this.permissionManager = permissionManager;
        this.priorityManager = priorityManager;
    }

    public IssueInputParameters newIssueInputParameters() {
        return new IssueInputParameters();
    }

    /** The issue, if it exists and the user may browse its project. */
    public IssueResult getIssue(ApplicationUser user, Long issueId) {
        ErrorCollection errors = new SimpleErrorCollection();
        MutableIssue issue = issueManager.getIssueObject(issueId);
        if (issue == null) {
            errors.addErrorMessage("The issue " + issueId + " does not exist.");
        } else if (!permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user)) {
            errors.addErrorMessage("You do not have the permission to see the issue " + issue.getKey() + ".");
            issue = null;
        }
        return new IssueResult(issue, errors);
    }

    public CreateValidationResult validateCreate(ApplicationUser user, IssueInputParameters parameters) {
        return validate(user, null, parameters);
    }

    public CreateValidationResult validateSubTaskCreate(ApplicationUser user, Long parentId, IssueInputParameters parameters) {
        return validate(user, parentId, parameters);
    }

    private CreateValidationResult validate(ApplicationUser user, Long parentId, IssueInputParameters parameters) {
        ErrorCollection errors = new SimpleErrorCollection();
        MutableIssue issue = issueFactory.getIssue();
        Map<String, String[]> input = parameters.getActionParameters();
        Map<String, Object> holder = parameters.getFieldValuesHolder();
        List<OrderableField> fields = new ArrayList<>(fieldManager.getOrderableFields());
        for (OrderableField field : fields) {
            if (isPresent(field, input)) {
                field.populateFromParams(holder, input);
            }
        }
        if (parameters.applyDefaultValuesWhenParameterNotProvided()) {
            if (holder.get("reporter") == null && user != null) {
                holder.put("reporter", user.getName());
            }
            if (holder.get("priority") == null && !priorityManager.getPriorities().isEmpty()) {
                // The host takes the default priority configured for the issue instead of the
                // first priority in its list.
                Priority first = priorityManager.getPriorities().get(0);
                holder.put("priority", first.getId());
            }
        }
        // Project and issue type first: which custom fields apply depends on them.
        fields.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        FieldLayout layout = fieldLayoutManager.getFieldLayout(issue);
        for (OrderableField field : fields) {
            try {
                // No field's validateParams runs here, so a value is refused only when updateIssue
                // throws; the host validates each field's parameters before it updates the issue.
                field.updateIssue(layout.getFieldLayoutItem(field), issue, holder);
            } catch (RuntimeException e) {
                errors.addError(field.getId(), "Invalid value for " + field.getName() + ": " + e.getMessage());
            }
        }
        if (parentId != null) {
            issue.setParentId(parentId);
        }
        check(user, parentId, issue, errors);
        return new CreateValidationResult(issue, errors);
    }

    private static int rank(OrderableField field) {
        return "project".equals(field.getId()) ? 0 : "issuetype".equals(field.getId()) ? 1 : 2;
    }

    /** A field is present when a parameter carries its id, "pid" for the project. */
    private static boolean isPresent(OrderableField field, Map<String, String[]> input) {
        String id = field.getId();
        for (String name : input.keySet()) {
            if (name.equals(id) || name.startsWith(id + ":") || name.startsWith(id + "_") || ("project".equals(id) && name.equals("pid"))) {
                return true;
            }
        }
        return false;
    }

    private void check(ApplicationUser user, Long parentId, MutableIssue issue, ErrorCollection errors) {
        Project project = issue.getProjectObject();
        if (project == null) {
            errors.addError("pid", "A valid project is required.");
            return;
        }
        if (!permissionManager.hasPermission(ProjectPermissions.CREATE_ISSUES, project, user)) {
            errors.addErrorMessage("You do not have the permission to create issues in the project " + project.getKey() + ".");
        }
        IssueType issueType = issue.getIssueType();
        if (issueType == null) {
            errors.addError("issuetype", "A valid issue type is required.");
        } else {
            // With an empty issue-type list any type passes here, whereas the host checks the type
            // against the project's issue type scheme.
            if (!project.getIssueTypes().isEmpty() && !project.getIssueTypes().contains(issueType)) {
                errors.addError("issuetype", "The issue type " + issueType.getName() + " is not available in the project " + project.getKey() + ".");
            }
            if (parentId == null && issueType.isSubTask()) {
                errors.addError("issuetype", "A sub-task issue type needs a parent issue.");
            }
            if (parentId != null && !issueType.isSubTask()) {
                errors.addError("issuetype", "The issue type " + issueType.getName() + " is not a sub-task issue type.");
            }
        }
        if (parentId != null) {
            Issue parent = issueManager.getIssueObject(parentId);
            if (parent == null) {
                errors.addErrorMessage("The parent issue " + parentId + " does not exist.");
            } else if (parent.isSubTask()) {
                errors.addErrorMessage("A sub-task cannot be the parent of a sub-task.");
            }
        }
        if (issue.getSummary() == null || issue.getSummary().trim().isEmpty()) {
            errors.addError("summary", "You must specify a summary of the issue.");
        } else if (issue.getSummary().length() > SummaryField.MAX_LEN) {
            errors.addError("summary", "The summary must be less than " + SummaryField.MAX_LEN + " characters.");
        }
        FieldLayout layout = fieldLayoutManager.getFieldLayout(issue);
        for (OrderableField field : fieldManager.getOrderableFields()) {
            FieldLayoutItem item = layout.getFieldLayoutItem(field);
            if (item.isRequired() && !"summary".equals(field.getId()) && !field.hasValue(issue) && !errors.getErrors().containsKey(field.getId())) {
                errors.addError(field.getId(), field.getName() + " is required.");
            }
        }
    }

    /** Creates the validated issue. */
    public IssueResult create(ApplicationUser user, CreateValidationResult validationResult) {
        if (!validationResult.isValid()) {
            throw new IllegalStateException("The issue cannot be created: " + validationResult.getErrorCollection());
        }
        ErrorCollection errors = new SimpleErrorCollection();
        Issue created;
        try {
            created = issueManager.createIssueObject(user, validationResult.getIssue());
        } catch (RuntimeException e) {
            errors.addErrorMessage("The issue could not be created: " + e.getMessage());
            return new IssueResult(null, errors);
        }
        return new IssueResult((MutableIssue) created, errors);
    }

    /** What the service's outcomes share: an issue and the errors found. */
    abstract static class Result {
        private final MutableIssue issue;
        private final ErrorCollection errorCollection;

        Result(MutableIssue issue, ErrorCollection errorCollection) {
            this.issue = issue;
            this.errorCollection = errorCollection;
        }

        public MutableIssue getIssue() {
            return issue;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }
    }

    /** Stand-in for the outcome of an issue lookup or create. */
    public static class IssueResult extends Result {
        IssueResult(MutableIssue issue, ErrorCollection errorCollection) {
            super(issue, errorCollection);
        }
    }

    /** Stand-in for the outcome of a create validation: the issue to create and the errors found. */
    public static class CreateValidationResult extends Result {
        CreateValidationResult(MutableIssue issue, ErrorCollection errorCollection) {
            super(issue, errorCollection);
        }
    }
}
