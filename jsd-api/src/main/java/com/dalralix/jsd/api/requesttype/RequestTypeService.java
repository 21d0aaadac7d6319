/*
 * Looks up a request type by id or by issue id for a given user, or by id with no user; each may
 * throw JSDException.
 */
package com.dalralix.jsd.api.requesttype;

import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jsd.api.JSDException;

public interface RequestTypeService {
    RequestType getRequestType(ApplicationUser user, int requestTypeId) throws JSDException;

    RequestType getRequestTypeByIssue(ApplicationUser user, long issueId) throws JSDException;

    RequestType getRequestTypeOverrideSecurity(int requestTypeId) throws JSDException;
}
