/*
 * Wraps the string form of a source value in a SingleLineText, with each CR and LF replaced by a
 * space. The text is not trimmed, and only null gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.SingleLineText;

import org.springframework.stereotype.Component;

@Component
public class StringToSingleLineTextAdapter extends AbstractValuesAdapter<SingleLineText> {

    public StringToSingleLineTextAdapter() {
        super(SingleLineText.class, String.class);
    }

    @Override
    public com.atlassian.fugue.Option<SingleLineText> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        if(sourceValue!=null) {
            return com.atlassian.fugue.Option.some(new SingleLineText(removeLineBreaks(String.valueOf(sourceValue))));
        } else {
            return com.atlassian.fugue.Option.none();
        }
    }

    /**
     * Removes any '\r' or '\n' characters from the string and replaces them with spaces.
     */
    private String removeLineBreaks(String value) {
        // The indexOf checks skip the replace call when the text has no such break.
        if (value.indexOf('\n') != -1) {
            value = value.replace('\n', ' ');
        }
        // Each break character becomes its own space, so a CRLF pair turns into two spaces:
        // "a\r\nb" gives "a  b".
        if (value.indexOf('\r') != -1) {
            value = value.replace('\r', ' ');
        }
        return value;
    }
}
