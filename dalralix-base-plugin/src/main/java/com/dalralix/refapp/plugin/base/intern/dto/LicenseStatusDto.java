/*
 * Carries a license status as nine independent boolean flags, one for each state; nothing here
 * keeps them mutually exclusive, so whoever fills the object must set the flags that apply.
 */
package com.dalralix.refapp.plugin.base.intern.dto;

public class LicenseStatusDto {
	
	private boolean invalidType;
	private boolean invalidUsers;
	private boolean maintenanceExpired;
	private boolean licenseExpired;
	private boolean ok;
	private boolean invalidUnknown;
	private boolean invalidLicenseVersion;
	private boolean noLicenseInstalled;
	private boolean notRequiredLicense;
	
	/**
	 * Leaves all nine flags false, so a freshly built instance reports no state at all until a
	 * setter runs.
	 */
	public LicenseStatusDto() {}
	
	public void setInvalidType(boolean aInvalidType){
		this.invalidType = aInvalidType;
	}
	public void setInvalidUsers(boolean aInvalidUsers){
		this.invalidUsers = aInvalidUsers;
	}
	public void setMaintenanceExpired(boolean aMaintenanceExpired){
		this.maintenanceExpired = aMaintenanceExpired; 
	}
	public void setOk(boolean aIsOk){
		this.ok=aIsOk;
	}
	
	public boolean isInvalidType(){
		return invalidType;
	}
	public boolean isInvalidUsers(){
		return invalidUsers;
	}
	public boolean isMaintenanceExpired(){
		return maintenanceExpired;
	}
	/**
	 * Reads only the ok flag and ignores the failure flags, so ok and invalidUsers can both be
	 * true.
	 */
	public boolean isOk(){
		return ok;
	}
	public void setInvalidUnknown(boolean aInvalidUnknown){
		this.invalidUnknown = aInvalidUnknown;
	}
	public boolean isInvalidUnknown(){
		return this.invalidUnknown;
	}
	public void setInvalidLicenseVersion(boolean aInvalidLicenseVersion){
		this.invalidLicenseVersion = aInvalidLicenseVersion;
	}
	public boolean isInvalidLicenseVersion(){
		return this.invalidLicenseVersion;
	}


	
	/**
	 * noLicenseInstalled and notRequiredLicense are separate flags, so a caller can tell a missing
	 * license apart from one that is not needed.
	 */
	public boolean isNoLicenseInstalled() {
		return noLicenseInstalled;
	}

	public void setNoLicenseInstalled(boolean noLicenseInstalled) {
		this.noLicenseInstalled = noLicenseInstalled;
	}

	public boolean isNotRequiredLicense() {
		return notRequiredLicense;
	}

	public void setNotRequiredLicense(boolean notRequiredLicense) {
		this.notRequiredLicense = notRequiredLicense;
	}

	public boolean isLicenseExpired() {
		return licenseExpired;
	}

	public void setLicenseExpired(boolean licenseExpired) {
		this.licenseExpired = licenseExpired;
	}
	
}
