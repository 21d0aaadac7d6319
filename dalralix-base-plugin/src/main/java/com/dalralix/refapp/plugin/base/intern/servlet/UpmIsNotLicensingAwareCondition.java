/*
 * Web fragment condition that is true only when UPM is not licensing aware and at least one
 * registered product has a marketplace license store. shouldDisplay checks the UPM flag first and
 * then scans the products, stopping at the first store it finds. An empty product set or a failed
 * lookup gives false.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class UpmIsNotLicensingAwareCondition implements Condition {

	private static final Logger LOG = Logger.getLogger(UpmIsNotLicensingAwareCondition.class);

	private final IMarketplaceService manager;
	private final VProductService productService;

	public UpmIsNotLicensingAwareCondition(final IMarketplaceService aManager,
			final VProductService aProductService) {
		manager = aManager;
		productService = aProductService;
	}

	/**
	 * Init parameters are ignored.
	 */
	@Override
	public void init(final Map<String, String> arg0) throws PluginParseException {

	}

	@Override
	public boolean shouldDisplay(final Map<String, Object> arg0) {

		// Checked before the product lookup, so when UPM is licensing aware the products are never
		// loaded.
		if (manager.isUpmLicensingAware()) {
			return false;
		}

		try {
			final Set<VProduct> products = productService.getRegisteredProducts();

			for (final VProduct product : products) {
				if (product.getMarketplaceLicenseStore() != null) {
					return true;
				}
			}

		} catch (final DalralixException e) {
			// A failed product lookup is logged and hides the item instead of failing the page.
			LOG.error(e);
			return false;
		}

		return false;
	}

}
