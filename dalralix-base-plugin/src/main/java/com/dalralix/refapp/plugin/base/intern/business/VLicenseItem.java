/*
 * Pairs a license with the product name it belongs to; equals and hashCode use only the name, so
 * in a hash set two items for the same product count as duplicates whatever their licenses.
 */
package com.dalralix.refapp.plugin.base.intern.business;

import com.dalralix.license.business.VLicense;

public class VLicenseItem{
	
	private final String productName;
	
	private final VLicense license;
	
	public VLicenseItem(String aProductName, VLicense aLicense) {
		super();
		productName = aProductName;
		license = aLicense;
	}

	public VLicense getLicense() {
		return license;
	}

	public String getProductName() {
		return productName;
	}

	@Override
	public boolean equals(final Object aO) {
		if(aO instanceof VLicenseItem){
			return this.productName.equals(((VLicenseItem)aO).productName);
		}
		else{
		return false;
		}
	}
	
	@Override
	public int hashCode() {
		return productName.hashCode();
	}
}
