/*
 * Read-only view of a request type's id, issue type id and name.
 */
package com.dalralix.jsd.api.requesttype;

/**
 * Abstracts request type.
 */
public interface RequestType {
    int getId();

    long getIssueTypeId();

    String getName();
}
