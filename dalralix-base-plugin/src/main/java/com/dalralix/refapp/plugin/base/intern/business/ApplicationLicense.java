package com.dalralix.refapp.plugin.base.intern.business;

/**
 * A single-application license (can support only one application).
 *
 */
public class ApplicationLicense {
	
	/**
	 * The application.
	 */
	private final Application application;
	/**
	 * Type (commercial/community/...).
	 */
	private ApplicationLicenseType type;
	/**
	 * Number of users.
	 */
	private int nbUsers;
	
	/**
	 * If <tt>true</tt> then unlimited users.
	 */
	private boolean isUnlimitedNbOfUsers;

	/**
	 * Constructor.
	 * 
	 * @param aApplication the application
	 */
	public ApplicationLicense(Application aApplication) {
		// Only the application is fixed here; type, user count and unlimited flag keep their
		// defaults (null, 0, false) until set.
		application = aApplication;
	}

	/**
	 * Get application.
	 * 
	 * @return the application
	 */
	public Application getApplication() {
		return application;
	}
	
	/**
	 * Set if the license is for unlimited number of users.
	 * 
	 * @param aIsUnlimitedNbOfUsers if <tt>true</tt> unlimited number of users would be supported 
	 */
	public void setIsUnlimitedNbOfUsers(boolean aIsUnlimitedNbOfUsers) {
		// Independent of nbUsers: setting this flag leaves the stored user count unchanged.
		isUnlimitedNbOfUsers = aIsUnlimitedNbOfUsers;
	}
	
	/**
	 * Check if license is for unlimited number of users.
	 *  
	 * @return <tt>true</tt> if license is for unlimited number of users.
	 */
	public boolean isUnlimitedNbOfUsers() {
		return isUnlimitedNbOfUsers;
	}
	
	/**
	 * Set number of users in license.
	 * 
	 * @param aNbUsers number of users 
	 */
	public void setNbUsers(int aNbUsers) {
		nbUsers = aNbUsers;
	}

	/**
	 * Get maximum number of users supported in this license.
	 *  
	 * @return max number of users
	 */
	public int getNbUsers() {
		// Returned as stored, with no range check, so zero or a negative count comes back as
		// given.
		return nbUsers;
	}
	
	/**
	 * Set the lincese type.
	 * 
	 * @param aType the license type
	 */
	public void setLicenseType(ApplicationLicenseType aType) {
		type = aType;
	}
	
	/**
	 * Get the license type.
	 * 
	 * @return the type
	 */
	public ApplicationLicenseType getType() {
		return type;
	}
}
