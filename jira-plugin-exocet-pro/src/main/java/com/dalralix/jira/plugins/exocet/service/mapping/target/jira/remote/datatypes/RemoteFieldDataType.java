/*
 * Names the kinds of remote field data and maps their lowercase text codes back to the constants.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

public enum RemoteFieldDataType {

    STRING("string"),
    NUMBER("number"),
    DATE("date"),
    DATETIME("datetime"),
    USER("user"),
    GROUP("group"),
    PROJECT("project"),
    VERSION("version"),
    PRIORITY("priority"),
    COMPONENT("component"),
    CASCADING_VALUE("cascading"),
    OPTION_VALUE("option");

    String typeValue;

    RemoteFieldDataType(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Linear, case-sensitive match on the code: "cascading" gives CASCADING_VALUE, while "Date",
     * null or an unknown code gives null.
     */
    public static RemoteFieldDataType fromValue (final String value) {
        for (final RemoteFieldDataType type : RemoteFieldDataType.values()) {
            if (type.typeValue.equals(value)) {
                return type;
            }
        }

        return null;
    }

}
