/*
 * Resolves text such as "Europe / France" into a cascading select value. It splits the text at the
 * first separator and matches both parts, ignoring case, against the target field's options for
 * the target issue. A parent match without a matching child still returns the parent alone; when
 * there is no parent match or no options, the result is Option.none().
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldService;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.CascadingSelectValue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.SelectOption;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StringToCascadingValueAdapter extends AbstractValuesAdapter<CascadingSelectValue> {
    /**
     * A separator is one of '/', '-', ',' or ':', with optional whitespace on either side. Only
     * the first one splits the text, so "a-b-c" gives parent "a" and child "b-c", and an option
     * value such as "north-east" is itself split at its hyphen.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\s*[/\\-,:]\\s*");
    private final ExocetFieldService exocetFieldService;

    @Autowired
    public StringToCascadingValueAdapter(final ExocetFieldService exocetFieldService) {
        super(CascadingSelectValue.class, String.class);
        this.exocetFieldService = exocetFieldService;
    }

    @Override
    public Option<CascadingSelectValue> convertValue(final Object sourceValue, final Issue targetIssueContext, final ExocetTargetField targetFieldContext) {
        // The input is lowercased before splitting; the comparisons below also use
        // equalsIgnoreCase.
        final String value = toTrimmedString(sourceValue).toLowerCase();
        if (value.length() == 0) {
            return Option.none();
        }
        // Options are fetched on each call for the target field id in the target issue's context,
        // and an empty list ends the conversion early.
        final List<SelectOption> customFieldOptionsResult = this.exocetFieldService.getCustomFieldOptions(targetIssueContext, targetFieldContext.getId());
        if (customFieldOptionsResult.isEmpty()) {
            return Option.none();
        }
        String potentialParent = null;
        String potentialChild = null;
        final Matcher matcher = SEPARATOR_PATTERN.matcher(value);
        // For example, "Europe / France" becomes "europe / france", the separator " / " spans
        // indexes 6 to 9, the parent is "europe" and the child is "france". Without a separator,
        // the whole text is the parent and the child stays null.
        if (matcher.find()) {
            potentialParent = value.substring(0, matcher.start());
            potentialChild = value.substring(matcher.end(), value.length());
        } else {
            potentialParent = value;
        }
        // The first root option whose value matches wins, and later options with the same value
        // are never reached.
        for (final SelectOption rootOption : customFieldOptionsResult) {
            if (potentialParent.equalsIgnoreCase(rootOption.getValue())) {
                if (potentialChild != null) {
                    // Children are searched only under the matched parent, so a child name that
                    // exists under another parent does not match.
                    for (final SelectOption child : rootOption.getChildOptions()) {
                        if (potentialChild.equalsIgnoreCase(child.getValue())) {
                            return Option.some(new CascadingSelectValue(rootOption, child));
                        }
                    }
                }
                // This is reached both when no child text was given and when the child text
                // matched none of the parent's children. So "europe/atlantis" still yields the
                // Europe parent with a null child.
                return Option.some(new CascadingSelectValue(rootOption, null));
            }
        }
        // Returned when no root option equals the parent text.
        return Option.none();
    }
}
