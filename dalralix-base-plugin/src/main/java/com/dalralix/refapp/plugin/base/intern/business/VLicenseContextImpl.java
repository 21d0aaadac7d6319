/*
 * Implements VLicenseContext as an immutable holder: a caller assembles the product, fingerprint,
 * content and status once and then passes the object around, so every reader sees the same four
 * values.
 */
package com.dalralix.refapp.plugin.base.intern.business;

import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseContext;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.business.VProduct;

/**
 * All four parts are fixed at construction and returned as given; no getter here throws, despite
 * the declared DalralixException.
 */
public class VLicenseContextImpl implements VLicenseContext {
	
	private final VProduct product;
	
	private final VProductFingerprint fp;
	
	private final VLicenseContent licenseContent;
	
	/**
	 * The status is stored as given, not derived from the license content, so it can disagree with
	 * licenseContent if the caller passes values that don't match.
	 */
	private final VLicenseStatus status;
	
	/**
	 * No argument is checked, so a null passed here comes back unchanged from the matching getter;
	 * the third argument is stored as the license content.
	 */
	public VLicenseContextImpl(VProduct aProduct, VProductFingerprint aFp, VLicenseContent aLicenseInfo, VLicenseStatus aStatus) {
		super();
		product = aProduct;
		fp = aFp;
		licenseContent = aLicenseInfo;
		status = aStatus;
	}

	@Override
	public VProduct getProduct() throws DalralixException {
		return product;
	}

	@Override
	public VProductFingerprint getFingerPrint() throws DalralixException {
		return fp;
	}

	@Override
	public VLicenseContent getLicenseContent() throws DalralixException {
		return licenseContent;
	}

	@Override
	public VLicenseStatus getLicenseStatus() throws DalralixException {
		return status;
	}

	
}
