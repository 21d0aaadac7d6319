package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * One entry of the remote field list (/rest/api/2/field). Id and name are read through fluent
 * accessors; the schema is public, like the create metadata it shares its type with. A field
 * without a schema keeps it null.
 */
public class Field {

    protected String id;

    protected String name;

    public IssueCreateMeta.JsonType schema;

    /**
     * For example "summary" or "customfield_10010".
     */
    public String id() {
        return id;
    }

    public String name() {
        return name;
    }
}
