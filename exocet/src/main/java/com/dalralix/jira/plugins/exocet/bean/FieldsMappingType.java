/*
 * Enumerates seven mapping kinds, from FIELDS and COMMENTS to directed pairs such as CF_TO_FIELD.
 */
package com.dalralix.jira.plugins.exocet.bean;

public enum FieldsMappingType {
    FIELDS,
    COMMENTS,
    STATUT,
    CF_TO_CF,
    FIELD_TO_CF,
    CF_TO_FIELD,
    FIELD_TO_FIELD;

    private FieldsMappingType() {
    }
}
