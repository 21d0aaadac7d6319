/*
 * Converts a string into a SelectOption of the target field, in the target issue's context,
 * through ExocetFieldService. A root option with a matching name is tried first. If none matches
 * and getLong turns the text into a number, that number is tried as an option id. Blank input
 * gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToSelectOptionAdapter extends AbstractValuesAdapter<SelectOption> {

    private final ExocetFieldService exocetFieldService;

    @Autowired
    public StringToSelectOptionAdapter(final ExocetFieldService exocetFieldService) {
        super(SelectOption.class, String.class);
        this.exocetFieldService = exocetFieldService;
    }

    @Override
    public Option<SelectOption> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return Option.none(); }

        // try to find a matching option name
        Option<SelectOption> optionByName = this.exocetFieldService.findRootOptionByName(value, targetFieldContext.getId(), targetIssueContext);
        if (optionByName.isDefined()) {
            return optionByName;
        }

        // try to find a matching option id
        Option<Long> valueIsLongOption = getLong(value);
        if (valueIsLongOption.isDefined()) {
            // The id lookup's result is returned as is, whether it is defined or not.
            return this.exocetFieldService.findOptionById(valueIsLongOption.get(), targetFieldContext.getId(), targetIssueContext);
        }

        // no such thing :'(
        return Option.none();
    }

}
