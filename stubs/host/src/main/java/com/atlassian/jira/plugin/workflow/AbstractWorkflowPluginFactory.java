package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's base workflow plug-in factory: it picks the subclass method for the
 * template asked for, and reads single form values (the first of an array of values).
 */
public abstract class AbstractWorkflowPluginFactory {
    public static final String RESOURCE_INPUT = "input";
    public static final String RESOURCE_EDIT = "edit";
    public static final String RESOURCE_VIEW = "view";

    protected AbstractWorkflowPluginFactory() {
    }

    public Map<String, ?> getVelocityParams(String resourceName, AbstractDescriptor descriptor) {
        Map<String, Object> params = new HashMap<>();
        if (RESOURCE_INPUT.equals(resourceName)) {
            getVelocityParamsForInput(params);
        } else if (RESOURCE_EDIT.equals(resourceName)) {
            getVelocityParamsForEdit(params, descriptor);
        } else if (RESOURCE_VIEW.equals(resourceName)) {
            getVelocityParamsForView(params, descriptor);
        }
        return params;
    }

    protected abstract void getVelocityParamsForInput(Map<String, Object> velocityParams);

    protected abstract void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    protected abstract void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    protected String extractSingleParam(Map<String, Object> params, String name) {
        Object value = params.get(name);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            if (values.length == 0) {
                throw new IllegalArgumentException("No value given for " + name);
            }
            return values[0];
        }
        if (value == null) {
            throw new IllegalArgumentException("No value given for " + name);
        }
        return value.toString();
    }
}
