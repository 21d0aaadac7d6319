/*
 * Fixed set of three body-mapping modes, each tied to the lower-case string kept in backups;
 * fromValue turns that string back into its constant.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

public enum BodyMappingModeBackup {

    DESCRIPTION("description"),
    TEXT("text"),
    PAGE("page");

    String value;

    private BodyMappingModeBackup(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static BodyMappingModeBackup fromValue(String value) {

        for (BodyMappingModeBackup type : values()) {
            if ( type.value.equals(value)) {
                return type;
            }
        }
        // No match, a null input included, gives null rather than an exception.
        return null;
    }
}
