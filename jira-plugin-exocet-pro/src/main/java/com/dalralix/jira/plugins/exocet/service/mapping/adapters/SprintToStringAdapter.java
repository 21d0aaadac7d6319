/*
 * Produces the sprint name from an ExocetSprintField source so that it can fill a string target.
 * Anything else yields Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetSprintField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SprintToStringAdapter extends AbstractValuesAdapter<String> {

    @SuppressWarnings("unused")
    private final IssueManager issueManager;
    @SuppressWarnings("unused")
    private final CustomFieldManager customFieldManager;

    @Autowired
    public SprintToStringAdapter(@ComponentImport final IssueManager issueManager, @ComponentImport final CustomFieldManager customFieldManager) {
        // String is the result type, and ExocetSprintField is the source type accepted by
        // convertValue.
        super(String.class, ExocetSprintField.class);
        this.issueManager = issueManager;
        this.customFieldManager = customFieldManager;
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Only the sprint's name is read; the stored managers, the target issue and the target
        // field do not take part in this conversion.
        if (sourceValue instanceof ExocetSprintField) {
            return Option.some(((ExocetSprintField) sourceValue).getName());
        }
        return Option.none();
    }
}
