package com.dalralix.refapp.plugin.base.business;

import com.atlassian.upm.license.storage.lib.AtlassianMarketplaceUriFactory;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.refapp.plugin.base.DalralixException;

/**
 * Represents a product interface.
 */
public interface VProduct {


    /**
     * Gets the product's name.
     *
     * @return - the product's name.
     * @throws DalralixException - if there is an error reading the product name.
     */
    String getName() throws DalralixException;


    /**
     * Gets the product's fingerprint data.
     *
     * @return - the product's fingerprint data.
     * @throws DalralixException - if there is an error reading the product's fingerprint data.
     */
    byte[] getFingerPrintData() throws DalralixException;

	/**
	 * May return null; AbstractVProduct returns null, so callers must check before use.
	 */
	public ThirdPartyPluginLicenseStorageManager getMarketplaceLicenseStore();

	/**
	 * Also null in AbstractVProduct unless a subclass overrides it.
	 */
	public AtlassianMarketplaceUriFactory getUriFactory();

}
