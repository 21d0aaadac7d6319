package com.atlassian.greenhopper.api.customfield;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.util.SimpleErrorCollection;

/**
 * Stand-in for the agile application's service that tells its epic link custom field; present only
 * when a job brings the agile application.
 */
public class ManagedCustomFieldsService {
    private final CustomField value;

    /** The epic link custom field, or null when the application has none. */
    public ManagedCustomFieldsService(CustomField value) {
        this.value = value;
    }

    /** The epic link custom field, or an error when there is none. */
    public ServiceOutcome<CustomField> getEpicLinkCustomField() {
        SimpleErrorCollection errors = new SimpleErrorCollection();
        if (value == null) {
            errors.addErrorMessage("No epic link custom field is configured");
        }
        return new ServiceOutcome<>(errors, value);
    }
}
