package com.atlassian.jira.plugin.issuetabpanel;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the descriptor of an issue tab panel module: its parameters from the plug-in
 * descriptor and its Velocity templates by resource name, which it renders with Velocity.
 */
public class IssueTabPanelModuleDescriptor {
    private final String completeKey;
    private final Map<String, String> params;
    private final Map<String, String> templates;
    private VelocityEngine velocity;

    public IssueTabPanelModuleDescriptor(String completeKey, Map<String, String> params, Map<String, String> templates) {
        this.completeKey = completeKey;
        this.params = params;
        this.templates = templates;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getHtml(String resourceName, Map<String, ?> context) {
        String template = templates.get(resourceName);
        if (template == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        try {
            engine().evaluate(new VelocityContext(new HashMap<>(context)), out, completeKey + ":" + resourceName, template);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot render " + resourceName, e);
        }
        return out.toString();
    }

    private synchronized VelocityEngine engine() throws Exception {
        if (velocity == null) {
            velocity = new VelocityEngine();
            velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
            velocity.init();
        }
        return velocity;
    }
}
