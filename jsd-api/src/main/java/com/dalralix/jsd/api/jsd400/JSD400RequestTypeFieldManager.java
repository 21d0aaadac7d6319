/*
 * Returns the fields of a request type by finding the service desk's internal field manager bean
 * on first use and wrapping it in a reflection helper. The helper is cached, so the bean lookup
 * and method resolution happen once and each later call goes straight to it.
 */
package com.dalralix.jsd.api.jsd400;

import com.dalralix.jsd.api.JSDException;
import com.dalralix.jsd.api.requesttype.RequestTypeField;
import com.dalralix.jsd.api.requesttype.RequestTypeFieldManager;
import com.dalralix.jsd.api.util.PluginBeanFinder;

import java.util.List;

public class JSD400RequestTypeFieldManager implements RequestTypeFieldManager {

    private final PluginBeanFinder pluginBeanFinder;
    private final JSD400RequestTypeService requestTypeService;
    private RequestTypeFieldManagerReflectionHelper requestTypeFieldManager;

    public JSD400RequestTypeFieldManager(PluginBeanFinder pluginBeanFinder, JSD400RequestTypeService requestTypeService) {
        this.pluginBeanFinder = pluginBeanFinder;
        this.requestTypeService = requestTypeService;
    }

    @Override
    public List<RequestTypeField> getFields(final int requestTypeId) throws JSDException
    {
        checkAndInitialiseRequestTypeFieldManager();

        return requestTypeFieldManager.getFields(requestTypeId);
    }

    /**
     * A null bean and any exception from the finder both end as a JSDException. The field stays
     * null when the lookup or the helper's construction fails, so the next call tries again.
     */
    private void checkAndInitialiseRequestTypeFieldManager() throws JSDException {
        if (requestTypeFieldManager != null) {
            return;
        }

        Object bean;
        try {
            bean = pluginBeanFinder.findBean(RequestTypeFieldManagerReflectionHelper.REQUEST_TYPE_FIELD_MANAGER_CLASS_NAME);
            if (bean == null) {
                throw new JSDException("Unable to find JSD bean RequestTypeFieldManager");
            }
        } catch (Exception e) {
            throw new JSDException("Unable to find JSD bean RequestTypeFieldManager", e);
        }

        requestTypeFieldManager = new RequestTypeFieldManagerReflectionHelper(bean, requestTypeService);
    }
}
