package com.dalralix.refapp.plugin.base.manager;

import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseContext;
import com.dalralix.refapp.plugin.base.business.VProduct;

/**
 * Service used to get the {@link VLicenseContext} of the app.
 */
public interface VLicenseService {

	/**
	 * Retrieve the current {@link VLicenseContext}.
	 * 
	 * @param aProduct
	 *            the current product.
	 * @return The {@link VLicenseContext} of the product.
	 * @throws DalralixException
	 *             DalralixException
	 * @throws VLicenseException
	 *             If an error occurred during the process.
	 */
	VLicenseContext getLicenseContext(VProduct aProduct) throws DalralixException, VLicenseException;
}
