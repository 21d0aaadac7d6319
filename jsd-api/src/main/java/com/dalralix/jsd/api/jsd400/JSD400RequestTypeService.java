/*
 * Resolves service desk request types for a user through the public RequestTypeService, and
 * without a user through an internal request type manager reached by reflection. The public
 * service comes from an OSGi ServiceTracker that afterPropertiesSet opens and destroy closes, so
 * the two user-based lookups need afterPropertiesSet to have run first. The internal manager
 * helper is created on the first call that needs it and then cached. The field manager also uses
 * getJsdRequestType to obtain the raw service desk type.
 */
package com.dalralix.jsd.api.jsd400;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.servicedesk.api.requesttype.RequestTypeQuery;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeService;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import org.apache.felix.framework.FilterImpl;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class JSD400RequestTypeService implements RequestTypeService {
    private final BundleContext bundleContext;
    private final PluginBeanFinder pluginBeanFinder;
    private RequestTypeManagerReflectionHelper requestTypeManager;
    /**
     * Tracks registered services whose objectClass is the public request type service. Its
     * getService returns one tracked instance, or null when none is registered.
     */
    private ServiceTracker<com.atlassian.servicedesk.api.requesttype.RequestTypeService, com.atlassian.servicedesk.api.requesttype.RequestTypeService> serviceTracker;

    public JSD400RequestTypeService(BundleContext bundleContext, PluginBeanFinder pluginBeanFinder) {
        this.bundleContext = bundleContext;
        this.pluginBeanFinder = pluginBeanFinder;
    }

    @Override
    public RequestType getRequestType(ApplicationUser user, int id) throws JSDException {
        // The tracker is asked on every call rather than cached, so a service that goes away or
        // comes back between calls is picked up. Null means none is registered right now.
        com.atlassian.servicedesk.api.requesttype.RequestTypeService typeService = serviceTracker.getService();
        if (typeService == null) {
            throw new JSDException("Unable to find JSD service RequestTypeService");
        }
        com.atlassian.servicedesk.api.requesttype.RequestTypeQuery typeQuery = typeService.newQueryBuilder()
                .requestType(id)
                .build();
        PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType> pagedResponse = typeService.getRequestTypes(user, typeQuery);
        // Only the first match of the paged response is used; an empty response passes null into
        // the conversion.
        com.atlassian.servicedesk.api.requesttype.RequestType requestType = pagedResponse.findFirst().orElse(null);
        return ModelUtils.toRequestType(requestType);
    }

    @Override
    public RequestType getRequestTypeByIssue(ApplicationUser user, long issueId) throws JSDException {
        com.atlassian.servicedesk.api.requesttype.RequestTypeService typeService = serviceTracker.getService();
        if (typeService == null) {
            throw new JSDException("Unable to find JSD service RequestTypeService");
        }
        RequestTypeQuery typeQuery = typeService.newQueryBuilder()
                .issue(issueId)
                .build();
        PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType> pagedResponse = typeService.getRequestTypes(user,
                typeQuery);
        // Same query path as getRequestType, but filtered by issue id instead of request type id.
        return ModelUtils.toRequestType(pagedResponse.findFirst().orElse(null));
    }

    /**
     * Goes through the internal manager and takes no user, unlike the two lookups above, which
     * pass the user to the public service.
     */
    @Override
    public RequestType getRequestTypeOverrideSecurity(int id) throws JSDException {
        checkAndInitialiseRequestTypeManager();
        return requestTypeManager.getRequestType(id);
    }

    /**
     * A failed lookup leaves the field null, so a later call searches for the bean again.
     */
    private void checkAndInitialiseRequestTypeManager() throws JSDException {
        if (requestTypeManager != null) {
            return;
        }

        Object bean;
        try {
            bean = pluginBeanFinder.findBean(RequestTypeManagerReflectionHelper.REQUEST_TYPE_MANAGER_CLASS_NAME);
            if (bean == null) {
                throw new JSDException("Unable to find JSD bean RequestTypeManager");
            }
        } catch (Exception e) {
            throw new JSDException("Unable to find JSD bean RequestTypeManager", e);
        }

        requestTypeManager = new RequestTypeManagerReflectionHelper(bean);
    }

    public void destroy() throws Exception {
        serviceTracker.close();
    }

    public void afterPropertiesSet() throws Exception {
        String clazz = com.atlassian.servicedesk.api.requesttype.RequestTypeService.class.getName();
        // An OSGi filter on objectClass, for example
        // (objectClass=com.atlassian.servicedesk.api.requesttype.RequestTypeService).
        String filter = "(objectClass=" + clazz + ")";
        serviceTracker = new ServiceTracker(bundleContext, new FilterImpl(filter), null);
        // Until open is called the tracker tracks nothing and getService returns null.
        serviceTracker.open();
    }

    /**
     * Returns the raw service desk request type rather than the converted model; the field helper
     * passes it to the internal getFields method.
     */
    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException {
        checkAndInitialiseRequestTypeManager();
        return requestTypeManager.getJsdRequestType(id);
    }
}
