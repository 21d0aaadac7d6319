package com.atlassian.servicedesk.api.requesttype;

/**
 * Stand-in for a Service Desk request type: id, name and the issue type it creates.
 */
public class RequestType {
    private final int id;
    private final String name;
    private final long issueTypeId;

    public RequestType(int id, String name, long issueTypeId) {
        this.id = id;
        this.name = name;
        this.issueTypeId = issueTypeId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getIssueTypeId() {
        return issueTypeId;
    }
}
