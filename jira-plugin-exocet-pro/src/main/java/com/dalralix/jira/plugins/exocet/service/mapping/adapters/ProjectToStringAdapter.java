/*
 * Converts a Jira project into its name string. Non-project input yields an empty Option.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.stereotype.Component;

@Component
public class ProjectToStringAdapter extends AbstractValuesAdapter<String> {
    public ProjectToStringAdapter() {
        // Registers String as the result type and Project as the source type checked in
        // convertValue.
        super(String.class, Project.class);
    }

    @Override
    public Option<String> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The project name is returned rather than its key or id; the target issue and field are
        // ignored.
        if (sourceValue instanceof Project) {
            return Option.some(((Project) sourceValue).getName());
        }
        return Option.none();
    }
}
