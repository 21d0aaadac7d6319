/*
 * Serves request type fields by lazily finding the JSD RequestTypeFieldManager bean on first use.
 * Each getFields call then goes to a reflection wrapper around that bean, which gets its request
 * type from the shared JSD310RequestTypeService.
 */
package com.dalralix.jsd.api.jsd310;

import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import java.util.List;

public class JSD310RequestTypeFieldManager implements RequestTypeFieldManager {
    private final PluginBeanFinder pluginBeanFinder;
    private final JSD310RequestTypeService requestTypeService;
    private RequestTypeFieldManagerReflectionHelper requestTypeFieldManager;

    public JSD310RequestTypeFieldManager(PluginBeanFinder pluginBeanFinder, JSD310RequestTypeService requestTypeService) {
        this.pluginBeanFinder = pluginBeanFinder;
        this.requestTypeService = requestTypeService;
    }

    @Override
    public List<RequestTypeField> getFields(int requestId) throws JSDException {
        checkAndInitialiseRequestTypeFieldManager();
        return requestTypeFieldManager.getFields(requestId);
    }

    /**
     * The wrapper is stored only once the lookup and the reflection setup have both succeeded.
     * After any failure the field stays null, so the next call retries the whole lookup.
     */
    private void checkAndInitialiseRequestTypeFieldManager() throws JSDException {
        if (requestTypeFieldManager != null) {
            return;
        }

        Object bean;
        try {
            bean = pluginBeanFinder.findBean(RequestTypeFieldManagerReflectionHelper.REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME);
            // This throw happens inside the try, so the catch below rewraps it with the same
            // message, and callers get a JSDException either way.
            if (bean == null) {
                throw new JSDException("Unable to find JSD bean RequestTypeFieldManager");
            }
        } catch (Exception e) {
            throw new JSDException("Unable to find JSD bean RequestTypeFieldManager", e);
        }

        // A bridge using reflection to access the RequestTypeFieldManager
        requestTypeFieldManager = new RequestTypeFieldManagerReflectionHelper(bean, requestTypeService);
    }
}
