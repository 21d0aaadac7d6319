/*
 * Builds the JSD request type service and field manager once at construction, and gives both a
 * single PluginBeanFinder scoped to the com.atlassian.servicedesk bundle. The JSDComponents
 * getters hand them out. Spring lifecycle callbacks are forwarded to the request type service, so
 * its service tracker opens on startup and closes on shutdown.
 */
package com.dalralix.jsd.api.jsd310;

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
public class JSD310Components implements JSDComponents, InitializingBean, DisposableBean {
    private final JSD310RequestTypeService requestTypeService;
    private final JSD310RequestTypeFieldManager requestTypeFieldManager;

    @Autowired
    public JSD310Components(BundleContext bundleContext) {
        PluginBeanFinder pluginBeanFinder = new PluginBeanFinder("com.atlassian.servicedesk", bundleContext);
        requestTypeService = new JSD310RequestTypeService(bundleContext, pluginBeanFinder);
        // The field manager receives this same request type service, which it uses to resolve JSD
        // request type objects before asking for their fields.
        requestTypeFieldManager = new JSD310RequestTypeFieldManager(pluginBeanFinder, requestTypeService);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        requestTypeService.afterPropertiesSet();
    }

    @Override
    public void destroy() throws Exception {
        requestTypeService.destroy();
    }

    @Override
    public RequestTypeService getRequestTypeService() {
        return requestTypeService;
    }

    @Override
    public RequestTypeFieldManager getRequestTypeFieldManager() {
        return requestTypeFieldManager;
    }
}
