/*
 * Mutable holder for one installed item that combines a product, its license, that license's
 * status and a product URL; every field starts null and each is set on its own.
 */
package com.dalralix.refapp.plugin.base.intern.dto;

public class InstalledItemDto {
	
	private ProductDto product;
	private LicenseDto license;
	private LicenseStatusDto licenseStatus;
	private String productUrl;
	
	/**
	 * Prefers the product's name, falls back to the license's name, and returns null when neither
	 * is set.
	 */
	public String getName(){
		if(product != null)
			return product.getName();
		else if(license != null)
			return license.getName();
		else 
			return null;
	}
	public LicenseStatusDto getLicenseStatus() {
		return licenseStatus;
	}
	public void setLicenseStatus(LicenseStatusDto licenseStatus) {
		this.licenseStatus = licenseStatus;
	}
	public ProductDto getProduct() {
		return product;
	}
	public void setProduct(ProductDto product) {
		this.product = product;
	}
	public LicenseDto getLicense() {
		return license;
	}
	public void setLicense(LicenseDto license) {
		this.license = license;
	}
	public void setProductUrl(String aProductUrl){
		this.productUrl = aProductUrl;
	}
	public String getProductUrl(){
		return this.productUrl;
	}

}
