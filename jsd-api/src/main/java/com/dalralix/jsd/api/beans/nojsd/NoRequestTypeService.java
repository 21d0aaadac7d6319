/*
 * Request type service that throws JSDNotInstalledException from all three lookups, whatever the
 * user or id, so callers get a checked JSDException rather than null when the service desk is
 * unavailable.
 */
package com.dalralix.jsd.api.beans.nojsd;

import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.JSDNotInstalledException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

public class NoRequestTypeService implements RequestTypeService
{
    @Override
    public RequestType getRequestType(ApplicationUser user, int id) throws JSDException
    {
        throw new JSDNotInstalledException();
    }

    @Override
    public RequestType getRequestTypeByIssue(ApplicationUser user, long issueId) throws JSDException
    {
        throw new JSDNotInstalledException();
    }

    @Override
    public RequestType getRequestTypeOverrideSecurity(int id) throws JSDException
    {
        throw new JSDNotInstalledException();
    }
}
