package com.atlassian.plugin;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;

import org.dom4j.Element;

/**
 * Stand-in for the host's factory of module descriptors: a new descriptor for a module of the
 * given type (the element name, e.g. "web-item"), whose module is its XML declaration.
 */
public class ModuleDescriptorFactory {

    public ModuleDescriptor<Object> getModuleDescriptor(String type) {
        return new DeclaredModuleDescriptor(type);
    }

    /** A module known by its type and declaration. */
    public static class DeclaredModuleDescriptor extends AbstractModuleDescriptor<Object> {
        private final String type;

        public DeclaredModuleDescriptor(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public void init(Plugin plugin, Element element) throws PluginParseException {
            if (!type.equals(element.getName())) {
                throw new PluginParseException("A <" + type + "> module cannot read <" + element.getName() + ">");
            }
            super.init(plugin, element);
        }

        @Override
        public Object getModule() {
            return getElement();
        }
    }
}
