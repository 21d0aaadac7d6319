/*
 * Maps an issue's labels as plain strings. Reading collects the label names into a HashSet, so
 * duplicates merge and order is lost. When writing, toLabels splits each string on commas and
 * trims each part before building Label objects, while the IssueInputParameters route puts the
 * strings, unsplit, into the action parameters.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.label.Label;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

public class ExocetLabelsField extends AbstractExocetField<String> implements ExocetSourceField<String>, ExocetTargetField<String> {


    public ExocetLabelsField(Field jiraField, ExocetFieldUtilities exocetFieldUtilities) {
        super(jiraField, exocetFieldUtilities);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    @Override
    public Class<String> getMainValueType() {
        return String.class;
    }

    @Override
    public Collection<String> getValues(Issue sourceIssue) {
        Set<Label> labels = sourceIssue.getLabels();
        Collection<String> names = Sets.newHashSet();
        for (Label label : labels) {
            names.add(label.getLabel());
        }
        return names;
    }

    @Override
    public void populateFieldValueHolder(Map<String, Object> fieldValueHolder, Collection<String> values, Issue targetIssue) {
        if (values != null) {
            // The map receives Label objects whose issue id is null, built from the split and
            // trimmed strings.
            fieldValueHolder.put(getId(), toLabels(null, values));
        }
    }

    @Override
    public void populateIssueInputParameters(IssueInputParameters issueInputParameters, Collection<String> values, Issue targetIssue) {
        // Goes through getActionParameters under this field's id, with no null check and no comma
        // splitting.
        issueInputParameters.getActionParameters().put(getId(), toStringArray(values));
    }


    private Set<Label> toLabels(Long issueId, Collection<String> values) {
        Set<Label> labels = Sets.newHashSet();
        for (String value : values) {
            // a single value may hold several comma-separated labels
            Set<String> labelTmp = StringUtils.commaDelimitedListToSet(value);
            for (String l : labelTmp) {
                // For example, "ui, backend" gives the labels "ui" and "backend"; the label id is
                // left null.
                labels.add(new Label(null, issueId, l.trim()));
            }
        }
        return labels;
    }

    @Override
    public void updateIssue(MutableIssue targetIssue, Collection<String> values) {
        // Unlike populateFieldValueHolder, this has no null check, so values must not be null
        // here; each label carries the target issue's id.
        targetIssue.setLabels(toLabels(targetIssue.getId(), values));
    }
}
