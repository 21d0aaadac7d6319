package com.atlassian.greenhopper.api.issuelink;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.util.SimpleErrorCollection;

/**
 * Stand-in for the agile application's service that tells its epic link issue link type; present
 * only when a job brings the agile application.
 */
public class ManagedIssueLinkTypesService {
    private final IssueLinkType value;

    /** The epic link issue link type, or null when the application has none. */
    public ManagedIssueLinkTypesService(IssueLinkType value) {
        this.value = value;
    }

    /** The epic link issue link type, or an error when there is none. */
    public ServiceOutcome<IssueLinkType> getEpicLinkIssueLinkType() {
        SimpleErrorCollection errors = new SimpleErrorCollection();
        if (value == null) {
            errors.addErrorMessage("No epic link issue link type is configured");
        }
        return new ServiceOutcome<>(errors, value);
    }
}
