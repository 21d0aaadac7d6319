/*
 * Bundles what a license check works with: the product, its fingerprint, the license content and
 * the resulting status, each returned by a getter that may throw DalralixException.
 */
package com.dalralix.refapp.plugin.base.business;

import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.refapp.plugin.base.DalralixException;

public interface VLicenseContext {
	
	public VProduct getProduct() throws DalralixException;
	
	public VProductFingerprint getFingerPrint() throws DalralixException;
	
	public VLicenseContent getLicenseContent() throws DalralixException;
	
	public VLicenseStatus getLicenseStatus() throws DalralixException;
}
