package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * Reference to a remote entity (project, user, version, ...) as sent in an issue request. Each
 * factory sets one attribute and leaves the others null, so only that one is serialised: for
 * example withName("jdoe") gives {"name":"jdoe"}.
 */
public class ResourceRef {

    protected String id;

    protected String key;

    protected String name;

    public static ResourceRef withId(String id) {
        ResourceRef ref = new ResourceRef();
        ref.id = id;
        return ref;
    }

    public static ResourceRef withName(String name) {
        ResourceRef ref = new ResourceRef();
        ref.name = name;
        return ref;
    }

    /**
     * Null unless the reference was read with a key.
     */
    public String key() {
        return key;
    }

    public String name() {
        return name;
    }
}
