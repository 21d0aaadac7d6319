/*
 * Carries a project component across to a component target. The component object is kept when it
 * already belongs to the target issue's project; otherwise a component is resolved by name through
 * StringToProjectComponentAdapter. Input that is not a ProjectComponent returns Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectComponentToProjectComponentAdapter extends AbstractValuesAdapter<ProjectComponent> {
    /**
     * Injected fallback that looks up, by name, a component in the target issue's project.
     */
    private final StringToProjectComponentAdapter stringToProjectComponentAdapter;

    @Autowired
    public ProjectComponentToProjectComponentAdapter(final StringToProjectComponentAdapter stringToProjectComponentAdapter) {
        // Source and result are both ProjectComponent, so this adapter re-targets components
        // rather than changing their type.
        super(ProjectComponent.class, ProjectComponent.class);
        this.stringToProjectComponentAdapter = stringToProjectComponentAdapter;
    }

    @Override
    public Option<ProjectComponent> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetField) {
        if (sourceValue instanceof ProjectComponent) {
            ProjectComponent projectComponent = (ProjectComponent) sourceValue;
            // Compares the component's project id with the id of the target issue's project. For
            // example, a component from project 10000 on an issue in 10000 is returned as is,
            // while the same component on an issue in 10100 goes to the name lookup.
            if (projectComponent.getProjectId().equals(targetIssueContext.getProjectObject().getId())) {
                return Option.some(projectComponent);
            } else {
                // Whatever StringToProjectComponentAdapter returns for the component name in the
                // target issue's context is passed back unchanged.
                return this.stringToProjectComponentAdapter.convertValue(projectComponent.getName(), targetIssueContext, targetField);
            }
        }
        return Option.none();
    }
}
