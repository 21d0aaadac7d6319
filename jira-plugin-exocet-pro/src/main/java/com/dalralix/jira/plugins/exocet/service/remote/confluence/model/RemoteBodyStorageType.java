/*
 * Names the body representations sent to Confluence, and each constant carries the lowercase key
 * used in the body map. fromValue maps a key back to its constant.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

public enum RemoteBodyStorageType {
    STORAGE("storage"),
    WIKI("wiki"),
    RAW("raw");

    String value;

    RemoteBodyStorageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Linear, case-sensitive exact match; "Storage" or a null argument finds nothing, and the
     * method returns null.
     */
    public static RemoteBodyStorageType fromValue(String value) {
        for (RemoteBodyStorageType type : RemoteBodyStorageType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
