package com.dalralix.jira.plugins.exocet.workflow;

/**
 * An operation offered in a post function's configuration form: reference id, name, and whether
 * it targets a remote instance.
 */
public class OperationForPostFunction {

    private Integer id;

    private String name;

    private boolean isRemote;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }
}
