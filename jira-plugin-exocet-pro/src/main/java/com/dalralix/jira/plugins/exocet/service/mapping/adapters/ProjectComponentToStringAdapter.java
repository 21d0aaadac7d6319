/*
 * Turns a project component into its name for string targets. Any other source value yields
 * Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class ProjectComponentToStringAdapter extends AbstractValuesAdapter<String> {
    public ProjectComponentToStringAdapter() {
        // String is the result type, and ProjectComponent is the source type that convertValue
        // accepts.
        super(String.class, ProjectComponent.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // Only the component name is used, so its project is not taken into account, unlike in
        // ProjectComponentToProjectComponentAdapter.
        if (sourceValue instanceof ProjectComponent) {
            return Option.some(((ProjectComponent) sourceValue).getName());
        }
        return Option.none();
    }
}
