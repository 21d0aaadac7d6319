package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.Map;

/**
 * Stand-in for the host's factory of a workflow post function's configuration: the parameters of
 * its "input", "edit" and "view" templates, and the arguments stored in the workflow from the
 * submitted form.
 */
public interface WorkflowPluginFunctionFactory {
    Map<String, ?> getVelocityParams(String resourceName, AbstractDescriptor descriptor);

    Map<String, ?> getDescriptorParams(Map<String, Object> formParams);
}
