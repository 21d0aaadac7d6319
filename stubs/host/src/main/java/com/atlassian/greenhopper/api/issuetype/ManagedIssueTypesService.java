package com.atlassian.greenhopper.api.issuetype;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.SimpleErrorCollection;

/**
 * Stand-in for the agile application's service that tells its epic issue type; present only when a
 * job brings the agile application.
 */
public class ManagedIssueTypesService {
    private final IssueType value;

    /** The epic issue type, or null when the application has none. */
    public ManagedIssueTypesService(IssueType value) {
        this.value = value;
    }

    /** The epic issue type, or an error when there is none. */
    public ServiceOutcome<IssueType> getEpicIssueType() {
        SimpleErrorCollection errors = new SimpleErrorCollection();
        if (value == null) {
            errors.addErrorMessage("No epic issue type is configured");
        }
        return new ServiceOutcome<>(errors, value);
    }
}
