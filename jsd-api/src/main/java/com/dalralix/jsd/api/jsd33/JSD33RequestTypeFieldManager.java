/*
 * Returns the fields of a request type through a reflection wrapper around an internal JSD bean.
 * The bean is looked up by class name on the first getFields call and the wrapper is kept for
 * later calls. Every lookup failure, including a null bean, becomes a JSDException and leaves the
 * wrapper unset, so the next call tries again.
 */
package com.dalralix.jsd.api.jsd33;

import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import java.util.List;

public class JSD33RequestTypeFieldManager implements RequestTypeFieldManager
{
    private final PluginBeanFinder pluginBeanFinder;
    private final JSD33RequestTypeService requestTypeService;
    /**
     * Stays null until a lookup and the wrapper's method resolution both succeed.
     */
    private RequestTypeFieldManagerReflectionHelper requestTypeFieldManager;

    public JSD33RequestTypeFieldManager(PluginBeanFinder pluginBeanFinder, JSD33RequestTypeService requestTypeService)
    {
        this.pluginBeanFinder = pluginBeanFinder;
        this.requestTypeService = requestTypeService;
    }

    @Override
    public List<RequestTypeField> getFields(int requestId) throws JSDException
    {
        checkAndInitialiseRequestTypeFieldManager();

        // The int goes to the wrapper, which resolves it as a request type id through the shared
        // service.
        return requestTypeFieldManager.getFields(requestId);
    }

    // Lazily looks up the internal JSD bean on first use
    private void checkAndInitialiseRequestTypeFieldManager() throws JSDException
    {
        if (requestTypeFieldManager != null) {
            return;
        }

        final Object bean;
        try {
            bean = pluginBeanFinder.findBean(RequestTypeFieldManagerReflectionHelper.REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME);
            if (bean == null) {
                // This exception is itself caught just below and rethrown with the same message
                // and itself as the cause.
                throw new JSDException("Unable to find JSD bean RequestTypeFieldManager");
            }
        } catch (Exception e) {
            throw new JSDException("Unable to find JSD bean RequestTypeFieldManager", e);
        }

        // The constructor resolves getFieldsJava at once and can throw; the field is then not
        // assigned.
        this.requestTypeFieldManager = new RequestTypeFieldManagerReflectionHelper(bean, requestTypeService);
    }
}
