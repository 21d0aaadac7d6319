package com.dalralix.jira.plugins.exocet.service.mapping.target;

/**
 * Id and display name of a field that can be a mapping target, local or remote.
 */
public class TargetFieldInformation {

    private final String id;

    private final String name;

    public TargetFieldInformation(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
