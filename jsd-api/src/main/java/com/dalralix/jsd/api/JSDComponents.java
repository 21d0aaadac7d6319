/*
 * Gives access to the version-specific request type service and request type field manager.
 */
package com.dalralix.jsd.api;

import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.requesttype.RequestTypeService;

public interface JSDComponents
{
    public RequestTypeService getRequestTypeService();

    public RequestTypeFieldManager getRequestTypeFieldManager();
}
