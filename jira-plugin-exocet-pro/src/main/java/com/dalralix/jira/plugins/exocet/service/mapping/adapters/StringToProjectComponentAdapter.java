/*
 * Finds a component of the target issue's project whose name matches the string. An exact lookup
 * through ProjectComponentManager.findByComponentName runs first, then a case-insensitive scan of
 * all the project's components. Both lookups read the project id from the target issue, so that
 * issue and its project must be non-null. Blank input gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToProjectComponentAdapter extends AbstractValuesAdapter<ProjectComponent> {

    private final ProjectComponentManager projectComponentManager;

    @Autowired
    public StringToProjectComponentAdapter(final @ComponentImport ProjectComponentManager projectComponentManager) {
        super(ProjectComponent.class, String.class);
        this.projectComponentManager = projectComponentManager;
    }

    @Override
    public com.atlassian.fugue.Option<ProjectComponent> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // Components are scoped per project, so the issue's project id bounds the search: a
        // component in another project is never returned.
        ProjectComponent projectComponentByName = projectComponentManager.findByComponentName(targetIssueContext.getProjectObject().getId(), value);
        if (projectComponentByName != null){
            return com.atlassian.fugue.Option.some(projectComponentByName);
        }else{
            // Fallback when the exact lookup misses. For a value "Backend", a component named
            // "backend" is found here.
            Collection<ProjectComponent> projectComponents = projectComponentManager.findAllForProject(targetIssueContext.getProjectObject().getId());
            for (ProjectComponent projectComponent: projectComponents
                    ) {
                if(projectComponent.getName().equalsIgnoreCase(value)){
                    return com.atlassian.fugue.Option.some(projectComponent);
                }
            }
        }


        // No component in the project has this name, even ignoring case.
        return com.atlassian.fugue.Option.none();
    }
}
