/*
 * Lists the products that enabled plugin modules provide. It asks the plugin accessor for every
 * enabled DalralixProductModuleDescriptor and gathers each descriptor's module object into a new
 * HashSet on every call.
 */
package com.dalralix.refapp.plugin.base.intern.manager.impl;

import com.atlassian.plugin.PluginAccessor;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;
import com.dalralix.refapp.plugin.base.module.DalralixProductModuleDescriptor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Product facade implementation.
 * 
 */
public class VProductServiceImpl implements VProductService {
	private final PluginAccessor pluginAccessor;

	/**
	 * Constructor.
	 * 
	 * @param aPluginAccessor
	 *            module manager
	 */
	public VProductServiceImpl(final PluginAccessor aPluginAccessor) {
		pluginAccessor = aPluginAccessor;
	}

	@Override
	public Set<VProduct> getRegisteredProducts() throws DalralixException {
		// Only enabled descriptors are returned, so products from disabled plugins or modules are
		// left out.
		final List<DalralixProductModuleDescriptor> licenseConsumerModuleDescriptors = pluginAccessor
		        .getEnabledModuleDescriptorsByClass(DalralixProductModuleDescriptor.class);

		final Set<VProduct> products = new HashSet<VProduct>();
		for (final DalralixProductModuleDescriptor licenseConsumerModule : licenseConsumerModuleDescriptors) {
			// Products that are equal under VProduct.equals collapse into one entry.
			products.add(licenseConsumerModule.getModule());
		}

		return products;
	}
}
