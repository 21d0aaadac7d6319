/*
 * Enumerates the license states that a VLicenseContext reports through getLicenseStatus.
 */
package com.dalralix.refapp.plugin.base.business;

public enum VLicenseStatus{
			
	VALID,
	NOT_REQUIRED,
	NO_LICENSE, 
	MAINTENANCE_EXPIRED,
	INVALID_NB_USERS,
	INCOMPATIBLE_LICENSE_TYPE,
	INCOMPATIBLE_LICENSE_VERSION,
	INVALID_OTHER,
	LICENSE_EXPIRED;

}
