/*
 * Read-only view of an organization: its id as a string and its name.
 */
package com.dalralix.jsd.api.organization;

public interface JSDOrganization {
    String getId();

    String getName();
}
