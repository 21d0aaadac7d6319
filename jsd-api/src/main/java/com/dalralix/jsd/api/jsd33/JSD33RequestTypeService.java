/*
 * Finds JSD request types in two ways. The user-based methods ask JSD's public RequestTypeService,
 * found through an OSGi ServiceTracker, and run a query on behalf of the given user. The other
 * methods use an internal request type manager bean, found by class name on first use and called
 * by reflection with no user. The tracker is created and opened in afterPropertiesSet and closed
 * in destroy, so the user-based methods need afterPropertiesSet to have run. Both paths convert
 * JSD's model with ModelUtils.
 */
package com.dalralix.jsd.api.jsd33;

import com.atlassian.fugue.Either;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.requesttype.RequestTypeQuery;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;
import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestType;
import com.dalralix.jsd.api.requesttype.RequestTypeService;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import org.apache.felix.framework.FilterImpl;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class JSD33RequestTypeService implements RequestTypeService
{
    private final BundleContext bundleContext;
    private final PluginBeanFinder pluginBeanFinder;
    /**
     * Null until the first internal lookup succeeds; it is then reused.
     */
    private RequestTypeManagerReflectionHelper requestTypeManager;
    /**
     * Null until afterPropertiesSet.
     */
    private ServiceTracker<com.atlassian.servicedesk.api.requesttype.RequestTypeService, com.atlassian.servicedesk.api.requesttype.RequestTypeService> serviceTracker;

    public JSD33RequestTypeService(BundleContext bundleContext, PluginBeanFinder pluginBeanFinder)
    {
        this.bundleContext = bundleContext;
        this.pluginBeanFinder = pluginBeanFinder;
    }

    @Override
    public RequestType getRequestType(ApplicationUser user, int requestTypeId) throws JSDException
    {
        // A ServiceTracker returns null when it tracks no matching service, for example before JSD
        // registers it or after the tracker is closed.
        com.atlassian.servicedesk.api.requesttype.RequestTypeService service = serviceTracker.getService();
        if (service == null)
        {
            throw new JSDException("JSD RequestTypeService is not available");
        }
        // The query is narrowed to one request type id, so at most the first result is used.
        RequestTypeQuery query = service.newQueryBuilder().requestType(requestTypeId).build();
        Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse = service.getRequestTypes(user, query);

        return getSingleRequest(requestTypesResponse);
    }

    @Override
    public RequestType getRequestTypeByIssue(final ApplicationUser user, final long issueId) throws JSDException
    {
        final com.atlassian.servicedesk.api.requesttype.RequestTypeService service = serviceTracker.getService();
        if (service == null)
        {
            throw new JSDException("JSD RequestTypeService is not available");
        }
        // Filtering by issue id asks for the request type the issue was raised with.
        final RequestTypeQuery query = service.newQueryBuilder().issue(issueId).build();
        final Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse = service.getRequestTypes(user, query);

        return getSingleRequest(requestTypesResponse);
    }

    private RequestType getSingleRequest(final Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse)
            throws JSDException
    {
        if (requestTypesResponse.isLeft()) {
            // A Left holds JSD's AnError, and its message text becomes the exception message.
            throw new JSDException(requestTypesResponse.left().get().getMessage().getMessage());
        }
        final PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType> requestTypes = requestTypesResponse.right().get();

        // Only the first entry of the page is used; an empty page passes null on to
        // ModelUtils.toRequestType.
        return ModelUtils.toRequestType(requestTypes.findFirst().orElse(null));
    }

    @Override
    public RequestType getRequestTypeOverrideSecurity(int requestTypeId) throws JSDException
    {
        checkAndInitialiseRequestTypeManager();

        // No user is involved here, unlike the tracker-based methods.
        return requestTypeManager.getRequestType(requestTypeId);
    }

    // Lazily looks up the internal JSD bean on first use
    private void checkAndInitialiseRequestTypeManager() throws JSDException
    {
        if (requestTypeManager != null) {
            return;
        }

        final Object bean;
        try {
            bean = pluginBeanFinder.findBean(RequestTypeManagerReflectionHelper.REQUEST_TYPE_MANAGER_CLASS_NAME);
            if (bean == null) {
                // This exception is caught below and rethrown with the same message, itself as the
                // cause.
                throw new JSDException("Unable to find JSD bean RequestTypeManager");
            }
        } catch (Exception e) {
            throw new JSDException("Unable to find JSD bean RequestTypeManager", e);
        }

        // The wrapper constructor can throw if getAnyRequestType is missing; the field then stays
        // null and the next call retries.
        this.requestTypeManager = new RequestTypeManagerReflectionHelper(bean);
    }

    public void destroy() throws Exception
    {
        serviceTracker.close();
    }

    public void afterPropertiesSet() throws Exception
    {
        // Track the JSD RequestTypeService registered in the OSGi service registry
        String filter = "(objectClass=" + com.atlassian.servicedesk.api.requesttype.RequestTypeService.class.getName() + ")";
        // The filter matches any service registered under the interface name, and the null
        // customizer keeps the service objects as found.
        serviceTracker = new ServiceTracker<>(bundleContext, new FilterImpl(filter), null);
        serviceTracker.open();
    }

    /**
     * Returns JSD's own RequestType without conversion, which the field wrapper needs as the
     * argument to getFieldsJava.
     */
    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException
    {
        checkAndInitialiseRequestTypeManager();

        return requestTypeManager.getJsdRequestType(id);
    }
}
