package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.remote.datatypes;

/**
 * A select option sent to a remote Jira, referenced either by id or by value. Only the one that is
 * set is serialised, for example {"id":"10100"}.
 */
public class RemoteSelectOption {
    private final String id;
    private final String value;

    protected RemoteSelectOption(final String id, final String value) {
        this.id = id;
        this.value = value;
    }

    public static RemoteSelectOption withId(final String id) {
        return new RemoteSelectOption(id, null);
    }

    /**
     * Null for an option built from its id.
     */
    public String getValue() {
        return value;
    }
}
