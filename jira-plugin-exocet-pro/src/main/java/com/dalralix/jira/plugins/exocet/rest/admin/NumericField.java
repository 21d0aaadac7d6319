/*
 * Decides whether a field id holds numeric values. It accepts the two built-in ids stored in the
 * constants and custom fields whose type is exactly NumberCFType. isNumericField checks the
 * constants' stored names first, then asks the FieldManager.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.Field;
import com.atlassian.jira.issue.fields.FieldManager;

public enum NumericField {
    WATCHERS("watches"),
    VOTES("votes");

    String name;

    NumericField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //check for numeric field
    public static boolean isNumericField (String fieldId, FieldManager fieldManager){
        //check if field is static numeric field
        for (NumericField footerOption : values()) {
            // Compares against the stored name, not the constant's name. So "watches" matches but
            // "WATCHERS" does not, and the match is case-sensitive.
            if (footerOption.name.equals(fieldId)) return true;
        }

        //check if field is custom field with a NumberCFType
        Field field = fieldManager.getField(fieldId);
        if (fieldManager.isCustomField(field)) {
            CustomField cf = fieldManager.getCustomField(field.getId());
            // Compares classes exactly instead of using instanceof, so a subclass of NumberCFType
            // is not counted as numeric.
            if (cf.getCustomFieldType().getClass().equals(NumberCFType.class)) {
                return true;
            }
        }
        return false;
    }
}
