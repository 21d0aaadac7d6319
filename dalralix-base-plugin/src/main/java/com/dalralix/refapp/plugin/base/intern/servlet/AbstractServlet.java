/*
 * Turns each registered product that has a marketplace license store into a MarketplaceProductDto
 * carrying its license, plugin key and whichever buy, try, renew and upgrade links apply to it.
 * getAllMarketplaceProducts walks the product service's set, asks getDto for each product, drops
 * the nulls and sorts the rest by name. getDto builds each link against getMarketplaceServletURI,
 * which is computed once per servlet instance and then reused.
 */
package com.dalralix.refapp.plugin.base.intern.servlet;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.upm.license.storage.lib.AtlassianMarketplaceUriFactory;
import com.atlassian.upm.license.storage.lib.PluginLicenseStoragePluginUnresolvedException;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.manager.IMarketplaceService;
import com.dalralix.refapp.plugin.base.intern.manager.VProductService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServlet;

public class AbstractServlet extends HttpServlet {

	/**
	 * Cached callback URI, null until the first getMarketplaceServletURI call fills it.
	 */
	private URI servletUri;
	private final IMarketplaceService marketplaceService;
	private final VProductService productService;
	private final ApplicationProperties applicationProperties;

	public AbstractServlet(final IMarketplaceService aMarketplaceService,
			final VProductService aProductService,
			final ApplicationProperties aApplicationProperties) {
		marketplaceService = aMarketplaceService;
		productService = aProductService;
		applicationProperties = aApplicationProperties;
	}

	/**
	 * Appends a fixed servlet path to the application base URL. Because the result is cached, a
	 * base URL that changes later is not picked up by this instance.
	 */
	protected URI getMarketplaceServletURI() {
		if (servletUri == null) {
			servletUri = URI.create(applicationProperties.getBaseUrl() + "/plugins/servlet/com.dalralix.refapp.plugin.base.dalralix-base-plugin/license-mktp");
		}

		return servletUri;
	}

	protected List<MarketplaceProductDto> getAllMarketplaceProducts()
			throws DalralixException,
			PluginLicenseStoragePluginUnresolvedException {

		final List<MarketplaceProductDto> products = new ArrayList<MarketplaceProductDto>();

		// The set's iteration order does not matter, because the list is sorted afterwards.
		final Set<VProduct> vp = productService.getRegisteredProducts();

		for (final VProduct product : vp) {
			final MarketplaceProductDto dto = this.getDto(product);
			// getDto returns null for products without a license store, so those products are left
			// out of the list.
			if (dto != null) {
				products.add(dto);
			}
		}

		// Orders by name with String.compareTo, so the order is case-sensitive, with uppercase
		// letters before lowercase, and every DTO needs a non-null name.
		Collections.sort(products, new Comparator<MarketplaceProductDto>() {

			@Override
			public int compare(final MarketplaceProductDto o1,
					final MarketplaceProductDto o2) {
				return o1.getName().compareTo(o2.getName());
			}

		});

		return products;
	}

	/**
	 * Returns null when the product has no marketplace license store. Otherwise each link field
	 * stays null unless its matching uriFactory check passes.
	 */
	protected MarketplaceProductDto getDto(final VProduct product)
			throws DalralixException,
			PluginLicenseStoragePluginUnresolvedException {
		final ThirdPartyPluginLicenseStorageManager licenseManager = product
				.getMarketplaceLicenseStore();
		if (licenseManager != null) {
			final AtlassianMarketplaceUriFactory uriFactory = product
					.getUriFactory();

			final MarketplaceProductDto dto = new MarketplaceProductDto();
			dto.name = product.getName();
			dto.license = licenseManager.getLicense();
			dto.pluginKey = licenseManager.getPluginKey();
			// upmLink stays null unless the marketplace service reports that UPM is licensing
			// aware.
			if (marketplaceService.isUpmLicensingAware()) {
				dto.upmLink = product.getMarketplaceLicenseStore().getPluginManagementUri();
			}

			// Becomes true as soon as any of the four checks below passes. For example, a product
			// that is only tryable gets a try link and true, while false means no link was set.
			boolean eligibleButtons = false;

			if (uriFactory.isPluginBuyable()) {
				dto.buyPluginUri = uriFactory
						.getBuyPluginUri(getMarketplaceServletURI());
				eligibleButtons = true;
			}
			if (uriFactory.isPluginTryable()) {
				dto.tryPluginUri = uriFactory
						.getTryPluginUri(getMarketplaceServletURI());
				eligibleButtons = true;
			}
			if (uriFactory.isPluginRenewable()) {
				dto.renewPluginUri = uriFactory
						.getRenewPluginUri(getMarketplaceServletURI());
				eligibleButtons = true;
			}
			if (uriFactory.isPluginUpgradable()) {
				dto.upgradePluginUri = uriFactory
						.getUpgradePluginUri(getMarketplaceServletURI());
				eligibleButtons = true;
			}

			dto.eligibleButtons = eligibleButtons;

			return dto;
		}

		return null;
	}

}
