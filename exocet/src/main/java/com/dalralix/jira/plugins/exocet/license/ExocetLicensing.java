/*
 * Supplies the product name and the /product.fp classpath resource to the AbstractVProduct base,
 * and throws a DalralixException rather than returning null when that resource cannot be found.
 */
package com.dalralix.jira.plugins.exocet.license;

import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.AbstractVProduct;

import java.io.InputStream;

public class ExocetLicensing extends AbstractVProduct {

	private static final String FP_FILE = "/product.fp";

	@Override
	public String getName() throws DalralixException {
		return "Exocet";
	}

	@Override
	protected InputStream getFpStream() throws DalralixException {
		InputStream is = ExocetLicensing.class.getResourceAsStream(FP_FILE);
		if (is == null) {
			throw new DalralixException(
					"Unable to find product fp resource " + FP_FILE);
		}
		return is;
	}

}
