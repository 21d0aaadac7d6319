/*
 * Builds the request type service and the field manager, and gives both one PluginBeanFinder
 * scoped to "com.atlassian.servicedesk". The field manager gets the same service instance, so both
 * share its lazily found internal bean and its OSGi service tracker. Spring lifecycle callbacks go
 * only to the service, whose user-based lookups need afterPropertiesSet to have opened the tracker
 * first.
 */
package com.dalralix.jsd.api.jsd33;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.dalralix.jsd.api.JSDComponents;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.requesttype.RequestTypeService;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class JSD33Components implements JSDComponents, InitializingBean, DisposableBean
{
    private final JSD33RequestTypeService requestTypeService;
    private final JSD33RequestTypeFieldManager requestTypeFieldManager;

    @Autowired
    public JSD33Components(BundleContext bundleContext)
    {
        final PluginBeanFinder pluginBeanFinder = new PluginBeanFinder("com.atlassian.servicedesk", bundleContext);
        this.requestTypeService = new JSD33RequestTypeService(bundleContext, pluginBeanFinder);
        // The field manager takes this service instance because it turns a request type id into
        // JSD's own RequestType through it before asking for fields.
        this.requestTypeFieldManager = new JSD33RequestTypeFieldManager(pluginBeanFinder, requestTypeService);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Opens the service tracker; until this runs the tracker field in the service is still
        // null.
        requestTypeService.afterPropertiesSet();
    }

    @Override
    public void destroy() throws Exception
    {
        // Closes the tracker, so later user-based lookups find no service.
        requestTypeService.destroy();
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
