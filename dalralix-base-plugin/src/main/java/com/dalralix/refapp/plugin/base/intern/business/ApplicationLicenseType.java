package com.dalralix.refapp.plugin.base.intern.business;

/**
 * Type of an application license.
 *
 */
public enum ApplicationLicenseType {
	/**
	 * ACADEMIC.
	 */
	ACADEMIC,
	/**
	 * COMMERCIAL.
	 */
	COMMERCIAL,
	/**
	 * COMMUNITY.
	 */
	COMMUNITY,
	/**
	 * DEMONSTRATION.
	 */
	DEMONSTRATION,
	/**
	 * DEVELOPER.
	 */
	DEVELOPER,
	/**
	 * NON_PROFIT.
	 */
	NON_PROFIT,
	/**
	 * OPEN_SOURCE.
	 */
	OPEN_SOURCE,

	/**
	 * PERSONAL
	 */
	PERSONAL,
	/**
	 * STARTER.
	 */
	STARTER,
	/**
	 * HOSTED.
	 */
	HOSTED,
	/**
	 * TESTING.
	 */
	TESTING;
}
