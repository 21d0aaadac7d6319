/*
 * Adapter that reads any custom field value as text and always reports itself as multiple.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

import java.util.Collection;

public class ExocetScriptRunnerCustomField extends ExocetTargetCustomField<String> {

    public ExocetScriptRunnerCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, String.class);
    }

    @Override
    public boolean isMultiple() {
        return true;
    }

    /**
     * Uses non-strict conversion, so a field holding [1, null] gives ["1"] and a lone Double 3.0
     * gives ["3.0"]; a system field gives an empty list.
     */
    @Override
    public Collection<String> getValues(Issue sourceIssue) {
        CustomField customField = getCustomField();
        if (customField != null) {
            return asCollectionOfString(sourceIssue.getCustomFieldValue(customField), false);
        } else {
            return Lists.newArrayList();
        }
    }

}
