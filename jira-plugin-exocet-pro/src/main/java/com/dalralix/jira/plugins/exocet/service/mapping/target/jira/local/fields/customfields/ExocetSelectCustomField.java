/*
 * Adapter for select-list fields. Source values are read as SelectOption wrappers around Jira
 * options and are matched to the target field's options by their displayed value. Matching goes
 * through exocetFieldUtilities.findRootOptionByName, using this field's id and the target issue.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;
import java.util.List;

public class ExocetSelectCustomField extends ExocetTargetCustomField<SelectOption> {

    public ExocetSelectCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, SelectOption.class);
    }

    @Override
    protected Collection<com.atlassian.jira.issue.customfields.option.Option> adaptSourceValuesToLocalContext(Collection<SelectOption> values, Issue targetIssue) {
        if (values == null) {
            return null;
        } else {
            List<com.atlassian.jira.issue.customfields.option.Option> result = Lists.newArrayList();
            // Null entries and names with no match on the target are skipped, so the result can be
            // shorter than the input: source options "High" and "Odd" give only the target's
            // "High" option when "Odd" does not exist there.
            for (SelectOption option : values) {
                if (option != null) {
                    //on cherche l'option ayant le même nom
                    //TODO: cela ne devrait-il pas plutôt être un cache de l'étât?
                    com.atlassian.fugue.Option<SelectOption> localOption = exocetFieldUtilities.findRootOptionByName(option.getValue(), fieldId, targetIssue);
                    if (localOption.isDefined()) {
                        result.add(localOption.get().getJiraOption());
                    }
                }
            }
            return result;
        }
    }

    @Override
    protected Object adaptSourceValueToLocalContext(SelectOption option, Issue targetIssue) {
        if (option != null) {
            //on cherche l'option ayant le même nom
            //TODO: cela ne devrait-il pas plutôt être un cache de l'étât?
            com.atlassian.fugue.Option<SelectOption> localOption = exocetFieldUtilities.findRootOptionByName(option.getValue(), fieldId, targetIssue);
            if (localOption.isDefined()) {
                return localOption.get().getJiraOption();
            } else
                return null;
        } else {
            return null;
        }
    }

    @Override
    protected SelectOption adaptCustomFieldValue(Object value) {
        // Only Jira Option objects are wrapped; any other raw value gives null and is dropped by
        // the base reader.
        if (value instanceof com.atlassian.jira.issue.customfields.option.Option) {
            return new SelectOption((com.atlassian.jira.issue.customfields.option.Option) value);
        } else
            return null;
    }

}
