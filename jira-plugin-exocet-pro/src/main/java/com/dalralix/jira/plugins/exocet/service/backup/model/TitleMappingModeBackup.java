/*
 * Enumerates the two title mapping modes, each with the text it stores in a backup.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

public enum TitleMappingModeBackup {

    SUMMARY("summary"),
    TEXT("text");

    TitleMappingModeBackup (String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    String value;

    /**
     * The match is exact and case-sensitive: "summary" gives SUMMARY, while "Summary", an unknown
     * text or null gives null.
     */
    public static TitleMappingModeBackup fromValue(String value) {
        for (TitleMappingModeBackup type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
