/*
 * Builds the request type service and field manager for this service desk version, with one bean
 * finder shared by both. The service is passed into the field manager so that field lookups can
 * resolve request types. Spring's lifecycle callbacks are forwarded to the request type service,
 * which opens its service tracker on startup and closes it on shutdown.
 */
package com.dalralix.jsd.api.jsd400;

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
public class JSD400Components implements JSDComponents, InitializingBean, DisposableBean {
    private final JSD400RequestTypeService requestTypeService;
    private final JSD400RequestTypeFieldManager requestTypeFieldManager;

    @Autowired
    public JSD400Components(BundleContext bundleContext) {
        // The one finder built with this package string serves both the request type service and
        // the field manager.
        final String serviceDeskPackage = "com.atlassian.servicedesk";

        PluginBeanFinder pluginBeanFinder = new PluginBeanFinder(serviceDeskPackage, bundleContext);
        requestTypeService = new JSD400RequestTypeService(bundleContext, pluginBeanFinder);
        requestTypeFieldManager = new JSD400RequestTypeFieldManager(pluginBeanFinder, requestTypeService);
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
