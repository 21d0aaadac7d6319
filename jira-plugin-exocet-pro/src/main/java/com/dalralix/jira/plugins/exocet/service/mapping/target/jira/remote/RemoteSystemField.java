/*
 * Lists the remote Jira system fields, pairing each constant with its REST field key. For example,
 * AFFECT_VERSIONS uses "versions" and FIX_VERSION uses "fixVersions".
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote;

/**
 * Remote Jira system fields, looked up by their remote field name.
 */
public enum RemoteSystemField {

    SUMMARY("summary"),
    ASSIGNEE("assignee"),
    REPORTER("reporter"),
    PRIORITY("priority"),
    LABELS("labels"),
    SECURITY("security"),
    AFFECT_VERSIONS("versions"),
    ENVIRONMENT("environment"),
    DESCRIPTION("description"),
    DUE_DATE("duedate"),
    FIX_VERSION("fixVersions"),
    COMPONENTS("components");

    String name;

    RemoteSystemField(String name) {
        this.name = name;
    }

    /**
     * Linear scan comparing the remote key, not the constant name. fromName("versions") returns
     * AFFECT_VERSIONS, while "AFFECT_VERSIONS", an unknown key or null returns null.
     */
    public static RemoteSystemField fromName(String name) {
        for (RemoteSystemField value : values()) {
            if (value.name.equals(name)) {
                return value;
            }
        }
        return null;
    }

}
