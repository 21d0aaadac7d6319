/*
 * Turns a plug-in module element into one shared product object. init reads the element's "class"
 * attribute and loads that class through the declaring plug-in. getModule then builds the object
 * with the class's no-argument constructor on its first call and returns the same object on later
 * calls. init must run before getModule, because productClass stays null until then.
 */
package com.dalralix.refapp.plugin.base.module;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.dalralix.refapp.plugin.base.business.VProduct;

import org.dom4j.Element;

/**
 * A product that a plug-in declares for licensing: a module whose "class" attribute names its
 * {@link VProduct} implementation. The product is created on first use and kept.
 */
public class DalralixProductModuleDescriptor extends AbstractModuleDescriptor<VProduct> {

    private Class<? extends VProduct> productClass;
    private VProduct product;

    @Override
    public void init(Plugin plugin, Element element) throws PluginParseException {
        super.init(plugin, element);
        String className = element.attributeValue("class");
        // A missing or empty attribute fails while the module is parsed, not later when the
        // product is first asked for.
        if (className == null || className.isEmpty()) {
            throw new PluginParseException("The product module '" + getKey() + "' names no class");
        }
        try {
            // asSubclass throws ClassCastException for a class that loads but does not implement
            // VProduct, and that case is reported like a class that cannot be found.
            productClass = plugin.loadClass(className, getClass()).asSubclass(VProduct.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new PluginParseException("The product module '" + getKey() + "' names no product class: " + className);
        }
    }

    @Override
    public synchronized VProduct getModule() {
        // The method is synchronized on the descriptor, so two first callers cannot each create an
        // instance.
        if (product == null) {
            try {
                product = productClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the product " + productClass.getName(), e);
            }
        }
        return product;
    }
}
