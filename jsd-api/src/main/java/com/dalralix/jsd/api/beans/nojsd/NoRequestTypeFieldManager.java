/*
 * Field manager for when the service desk is unavailable: getFields throws
 * JSDNotInstalledException for any request id instead of returning an empty or null list.
 */
package com.dalralix.jsd.api.beans.nojsd;

import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.JSDNotInstalledException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;

import java.util.List;

public class NoRequestTypeFieldManager implements RequestTypeFieldManager
{
    @Override
    public List<RequestTypeField> getFields(int requestId)
        throws JSDException
    {
        throw new JSDNotInstalledException();
    }
}
