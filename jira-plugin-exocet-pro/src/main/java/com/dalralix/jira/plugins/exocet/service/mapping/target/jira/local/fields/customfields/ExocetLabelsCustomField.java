/*
 * Adapter for label custom fields that rebuilds the source labels for the target issue and splits
 * multi-word labels.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.label.Label;
import com.google.common.collect.Sets;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.Set;

import org.springframework.util.StringUtils;

public class ExocetLabelsCustomField extends ExocetTargetCustomField<Label> {

    public ExocetLabelsCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, Label.class);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    /**
     * Each source label is split on single spaces, and each piece becomes a new Label with no id,
     * bound to the target issue's id; e.g. "alpha beta" gives labels "alpha" and "beta". A HashSet
     * holds the result, so pieces equal under Label.equals are kept once.
     */
    @Override
    protected Collection<Label> adaptSourceValuesToLocalContext(Collection<Label> values, Issue targetIssue) {
        if (values == null) {
            return null;
        } else {
            Set<Label> labels = Sets.newHashSet();

            for (Label value: values) {
                String[] labelTmp = StringUtils.delimitedListToStringArray(value.getLabel(), " ");
                for (String l: labelTmp) {
                    labels.add(new Label(null, targetIssue.getId(),l.trim()));
                }
            }

            return labels;
        }
    }
    
}
