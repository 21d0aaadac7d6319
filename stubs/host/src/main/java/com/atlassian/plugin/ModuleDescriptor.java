package com.atlassian.plugin;

import org.dom4j.Element;

/**
 * Stand-in for a module of a plug-in (web item, web panel, tab panel, ...), declared by an XML
 * element of the plug-in's descriptor.
 */
public interface ModuleDescriptor<T> {
    String getKey();

    T getModule();

    /** Reads the module's declaration; the module belongs to the plug-in. */
    void init(Plugin plugin, Element element) throws PluginParseException;

    /** Takes the module out of use. */
    void destroy();

    boolean isEnabled();
}
