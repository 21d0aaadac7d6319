/*
 * Value holder for RequestType; every field is final and set once in the constructor.
 */
package com.dalralix.jsd.api.requesttype;

public class RequestTypeImpl implements RequestType {
    private final int id;
    private final String name;
    private final long issueTypeId;

    /**
     * Arguments come as id, name, then issue type id, unlike the getter order.
     */
    public RequestTypeImpl(int id, String name, long issueTypeId) {
        this.id = id;
        this.name = name;
        this.issueTypeId = issueTypeId;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getIssueTypeId() {
        return issueTypeId;
    }
}
