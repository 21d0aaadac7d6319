/*
 * Builds a Jira Label for the target custom field from a string, after normalizing list-like text
 * into space-separated words. The label is created with null id and issue, carrying only the field
 * id and the cleaned text. Blank input gives none.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.adapters;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.label.Label;
import com.atlassian.jira.issue.label.LabelManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.ExocetTargetField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields.ExocetCustomField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class StringToLabelAdapter extends AbstractValuesAdapter<Label> {

    private final LabelManager labelManager;

    @Autowired
    public StringToLabelAdapter(final @ComponentImport LabelManager labelManager) {
        super(Label.class, String.class);
        this.labelManager = labelManager;
    }

    @Override
    public com.atlassian.fugue.Option<Label> convertValue(Object sourceValue, Issue targetIssueContext, ExocetTargetField targetFieldContext) {

        String value = toTrimmedString(sourceValue);
        if (value.length() == 0) { return com.atlassian.fugue.Option.none(); }

        // string manipulation to alter label field value before creation
        if (StringUtils.startsWithIgnoreCase(value, "[") && StringUtils.endsWithIgnoreCase(value, "]")) {
            value = value.substring(1, value.length()-1);
        }
        // Comma-space and CRLF separators both become single spaces, so "a, b" ends as "a b" in
        // one label value.
        value = StringUtils.replace(value, ", ", " ");
        value = StringUtils.replace(value, "\r\n", " ");
        // The target field is cast to ExocetCustomField to read its custom field id; any other
        // field type fails here with a ClassCastException.
        Label l = new Label(null, null, ( (ExocetCustomField) targetFieldContext).getCustomFieldId(), value);
        return com.atlassian.fugue.Option.some(l);
    }
}
