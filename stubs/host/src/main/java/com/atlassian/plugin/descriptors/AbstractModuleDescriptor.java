package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;

import org.dom4j.Element;

/**
 * Stand-in for the host's base of module descriptors: the key, plug-in and XML element that a
 * module was declared with, and whether it is still in use.
 */
public abstract class AbstractModuleDescriptor<T> implements ModuleDescriptor<T> {
    private Plugin plugin;
    private Element element;
    private String key;
    private boolean enabled;

    @Override
    public void init(Plugin plugin, Element element) throws PluginParseException {
        String key = element.attributeValue("key");
        if (key == null || key.isEmpty()) {
            throw new PluginParseException("The module <" + element.getName() + "> has no key");
        }
        this.plugin = plugin;
        this.element = element;
        this.key = key;
        this.enabled = true;
    }

    @Override
    public String getKey() {
        return key;
    }

    /** Plug-in key and module key joined by a colon. */
    public String getCompleteKey() {
        return plugin.getKey() + ":" + key;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    /** The XML element that declared this module. */
    public Element getElement() {
        return element;
    }

    @Override
    public void destroy() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
