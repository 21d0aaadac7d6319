/*
 * Reads a source issue's components and writes them to a target issue by one of three routes: as
 * ids in a field-values map keyed by this field's id, as component ids on IssueInputParameters, or
 * directly as objects on a MutableIssue. The field is multi-valued, so the whole collection moves
 * at once, with no single-value step. Change-log entries are tied to this field through their
 * field name.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;

public class ExocetComponentsField extends AbstractExocetField<ProjectComponent> implements ExocetSourceField<ProjectComponent>, ExocetTargetField<ProjectComponent> {


    public ExocetComponentsField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }


    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Class<ProjectComponent> getMainValueType() {
        return ProjectComponent.class;
    }

    @Override
    public Collection<ProjectComponent> getValues(Issue sourceIssue) {
        return sourceIssue.getComponentObjects();
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValuesHolder, Collection<ProjectComponent> values, Issue targetIssue) {
        // Stores what getProjectConstantsIds makes of the components, not the component objects,
        // under this field's id.
        fieldValuesHolder.put(getId(), getProjectConstantsIds((Collection) values));
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<ProjectComponent> values, Issue targetIssue) {
        issueInputParameters.setComponentIds(getProjectConstantsIdsAsArray((Collection) values));
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<ProjectComponent> values) {
        // Replaces the target's components with the given collection as a whole.
        targetIssue.setComponent(values);
    }

    @Override
    public boolean doesMatchChangeLogFieldName(String changeLogFieldName) {
        // Exact, case-sensitive match on the singular name, so null or "Components" gives false.
        return "Component".equals(changeLogFieldName);
    }

}
