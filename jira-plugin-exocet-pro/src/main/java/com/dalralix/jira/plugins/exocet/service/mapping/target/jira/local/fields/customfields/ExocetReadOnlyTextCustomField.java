/*
 * Reads text custom field values as Strings through the base reader and, unlike the other adapters
 * here, does not extend the target adapter.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields.customfields;

import com.atlassian.jira.issue.customfields.MultipleCustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.ExocetFieldUtilities;

public class ExocetReadOnlyTextCustomField extends ExocetCustomField<String> {

    public ExocetReadOnlyTextCustomField(CustomField field, ExocetFieldUtilities exocetFieldUtilities) {
        super(field, exocetFieldUtilities, String.class);
    }

    /**
     * Tests for the MultipleCustomFieldType interface rather than the base class's
     * AbstractMultiCFType check.
     */
    @Override
    public boolean isMultiple() {
        CustomField customField = getCustomField();
        if (customField == null) {
            return false;
        }
        if (customField.getCustomFieldType() instanceof MultipleCustomFieldType) {
            return true;
        }
        return false;
    }
}
