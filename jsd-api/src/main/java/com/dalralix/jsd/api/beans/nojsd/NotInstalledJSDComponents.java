/*
 * Supplies a request type service and a field manager whose every method throws
 * JSDNotInstalledException; the proxy uses it as a placeholder, and the resolver picks it when no
 * supported, enabled service desk is present.
 */
package com.dalralix.jsd.api.beans.nojsd;

import com.dalralix.jsd.api.JSDComponents;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

/**
 * An implementation of the {@link JSDComponents} interface
 * if the JIRA service desk is not found and enabled.
 */
public class NotInstalledJSDComponents implements JSDComponents
{
    private final RequestTypeService                    requestTypeService;
    private final RequestTypeFieldManager               requestTypeFieldManager;

    /**
     * Both instances are created once here and the same ones are returned on every call.
     */
    public NotInstalledJSDComponents()
    {
        requestTypeService = new NoRequestTypeService();
        requestTypeFieldManager = new NoRequestTypeFieldManager();
    }

    @Override
    public RequestTypeService getRequestTypeService()
    {
        return requestTypeService;
    }

    @Override
    public RequestTypeFieldManager getRequestTypeFieldManager()
    {
        return requestTypeFieldManager;
    }
}
