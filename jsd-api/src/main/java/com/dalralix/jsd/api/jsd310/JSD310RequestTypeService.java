/*
 * Looks up request types along two paths. getRequestType and getRequestTypeByIssue query the
 * public JSD RequestTypeService, obtained through an OSGi ServiceTracker, on behalf of the given
 * user. getRequestTypeOverrideSecurity and getJsdRequestType instead go through a reflection
 * wrapper around an internal JSD manager bean, found lazily with the PluginBeanFinder.
 * afterPropertiesSet must run before the query methods, because it creates the tracker they read,
 * and destroy closes that tracker. Both paths convert their results to this API's RequestType
 * through ModelUtils.
 */
package com.dalralix.jsd.api.jsd310;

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

public class JSD310RequestTypeService implements RequestTypeService {
    private final BundleContext bundleContext;
    private final PluginBeanFinder pluginBeanFinder;

    // OSGi Service Tracker
    private ServiceTracker<com.atlassian.servicedesk.api.requesttype.RequestTypeService, com.atlassian.servicedesk.api.requesttype.RequestTypeService> serviceTracker;
    /**
     * Created on first use by checkAndInitialiseRequestTypeManager and reused for every later
     * call.
     */
    private RequestTypeManagerReflectionHelper requestTypeManager;

    public JSD310RequestTypeService(BundleContext bundleContext, PluginBeanFinder pluginBeanFinder) {
        this.bundleContext = bundleContext;
        this.pluginBeanFinder = pluginBeanFinder;
    }

    @Override
    public RequestType getRequestType(ApplicationUser user, int requestTypeId) throws JSDException {
        // getService returns null while no matching service is registered, for example when the
        // JSD bundle is stopped, so the check is repeated on every query instead of caching the
        // service.
        com.atlassian.servicedesk.api.requesttype.RequestTypeService service = serviceTracker.getService();
        if (service == null) {
            throw new JSDException("JSD RequestTypeService is not available");
        }

        // Build a query for the given request type
        RequestTypeQuery query =
                service.newQueryBuilder().requestType(requestTypeId).build();

        // Execute the query on the JSD request type service
        Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse =
                service.getRequestTypes(user, query);

        return singleRequestType(requestTypesResponse);
    }

    /**
     * A Left response becomes a JSDException carrying the JSD error text. A Right response yields
     * its first request type, and an empty page yields null rather than an exception.
     */
    private RequestType singleRequestType(
            Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse)
            throws JSDException {

        if (requestTypesResponse.isLeft()) {
            throw new JSDException(requestTypesResponse.left().get().getMessage().getMessage());

        }
        PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType> requestTypes =
                requestTypesResponse.right().get();

        return ModelUtils.toRequestType(requestTypes.findFirst().orElse(null));
    }

    @Override
    public RequestType getRequestTypeByIssue(ApplicationUser user, long issueId) throws JSDException {
        com.atlassian.servicedesk.api.requesttype.RequestTypeService service = serviceTracker.getService();
        if (service == null) {
            throw new JSDException("JSD RequestTypeService is not available");
        }

        // Build a query for the request type of the given issue
        RequestTypeQuery query =
                service.newQueryBuilder().issue(issueId).build();

        // Execute the query on the JSD request type service
        Either<AnError, PagedResponse<com.atlassian.servicedesk.api.requesttype.RequestType>> requestTypesResponse =
                service.getRequestTypes(user, query);

        return singleRequestType(requestTypesResponse);
    }

    @Override
    public RequestType getRequestTypeOverrideSecurity(int requestTypeId) throws JSDException {
        checkAndInitialiseRequestTypeManager();

        return requestTypeManager.getRequestType(requestTypeId);
    }

    /**
     * Follows the same lazy pattern as the field manager: the helper is assigned only after both
     * the lookup and method resolution succeed, so a failure leaves it null and the next call
     * tries again. A null bean is thrown inside the try and rewrapped by the catch with the same
     * message.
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

        // A bridge using reflection to get the RequestType Manager
        requestTypeManager = new RequestTypeManagerReflectionHelper(bean);
    }

    public void destroy() throws Exception {
        serviceTracker.close();
    }

    public void afterPropertiesSet() throws Exception {
        // create a service tracker for the service class
        String filter = "(objectClass=" + com.atlassian.servicedesk.api.requesttype.RequestTypeService.class.getName()
                + ")";

        // With a null customizer the tracker keeps the registered service objects themselves.
        // Calling open starts tracking services that are already registered as well as ones
        // registered later.
        serviceTracker = new ServiceTracker<
                com.atlassian.servicedesk.api.requesttype.RequestTypeService,
                com.atlassian.servicedesk.api.requesttype.RequestTypeService>(
                bundleContext,
                new FilterImpl(filter),
                null);
        serviceTracker.open();
    }

    /**
     * Returns the raw JSD request type, not the converted one, because
     * RequestTypeFieldManagerReflectionHelper passes it straight to the internal field manager.
     * The result may be null when the reflective call does not yield a request type.
     */
    public com.atlassian.servicedesk.api.requesttype.RequestType getJsdRequestType(int id) throws JSDException {
        checkAndInitialiseRequestTypeManager();

        return requestTypeManager.getJsdRequestType(id);
    }
}
