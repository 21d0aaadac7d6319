/*
 * Serializable holder that maps a key to each configured ContextBean. The constructor starts it
 * with an empty HashMap, so the getter returns null only after setConfiguredContexts has been
 * given null. The setter stores the caller's map itself.
 */
package com.dalralix.jira.plugins.exocet.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FieldsMappingConfiguration implements Serializable {
    private static final long serialVersionUID = -6192266870911651633L;
    private Map<String, ContextBean> configuredContexts;

    public FieldsMappingConfiguration() {
	configuredContexts = new HashMap<String, ContextBean>();
    }

    public Map<String, ContextBean> getConfiguredContexts() {
	return configuredContexts;
    }

    public void setConfiguredContexts(Map<String, ContextBean> configuredContexts) {
	this.configuredContexts = configuredContexts;
    }
}
