package com.dalralix.refapp.plugin.base.intern.dto;

import java.util.Date;

/**
 * Represent a LicenseDto.
 */
public class LicenseDto {
	
	/**
	 * Name.
	 */
	private String name;
	
	/**
	 * Start.
	 */
	private Date start;
	
	/**
	 * End maintenance.
	 */
	private Date endMaintenance;
	
	/**
	 * End license.
	 */
	private Date endLicense;
	
	/**
	 * Issuer.
	 */
	private String issuer;
	
	/**
	 * Holder.
	 */
	private String holder;
	
	/**
	 * Number of users.
	 */
	private int nbUsers;
	
	/**
	 * If <tt>true</tt> the license is of old type.
	 */
	private boolean isOldLicense;
	
	/**
	 * If <tt>true</tt> the license is of out of maintenance.
	 */
	private boolean isMaintenanceExpired; 
	
	/**
	 * If <tt>true</tt> the license is about to expire.
	 */
	private boolean isAboutToExpire;

	/**
	 * Get the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get start date.
	 * @return the start date
	 */
	public Date getStart() {
		// Returns the stored Date object itself, so changing it changes this DTO.
		return start;
	}
	
	/**
	 * Set start date.
	 * @param start the start date
	 */
	public void setStart(Date start) {
		// The Date is kept by reference, not copied; later changes to the caller's Date show here.
		this.start = start;
	}
	
	/**
	 * Get end license date.
	 * @return the end license date
	 */
	public Date getEndLicense() {
		return endLicense;
	}
	
	/**
	 * Set end license date.
	 * @param endLicense the end license date
	 */
	public void setEndLicense(Date endLicense) {
		this.endLicense = endLicense;
	}
	
	/**
	 * Get the end maintenance date.
	 * @return the end maintenance date
	 */
	public Date getEndMaintenance() {
		return endMaintenance;
	}
	
	/**
	 * Set end maintenance date.
	 * @param endMaintenance END maintnenance date
	 */
	public void setEndMaintenance(Date endMaintenance) {
		this.endMaintenance = endMaintenance;
	}
	
	/**
	 * Set the issuer.
	 * @param aIssuer the issuer
	 */
	public void setIssuer(String aIssuer){
		this.issuer = aIssuer;
	}
	
	/**
	 * Set the holder.
	 * @param aHolder the holder
	 */
	public void setHolder(String aHolder) {
	     this.holder = aHolder;
    }
	
	/**
	 * Set the number of users.
	 * @param aNbUsers number of users
	 */
	public void setNbUsers(int aNbUsers) {
		// No range check; stays 0 if never set.
		nbUsers=aNbUsers;
    }
	
	/**
	 * Get the holder.
	 * @return holder
	 */
	public String getHolder() {
	
		return holder;
    }
	
	/**
	 * Get the issuer.
	 * @return the issuer
	 */
	public String getIssuer() {
	    return issuer;
    }
	
	/**
	 * Get the number of users.
	 * @return the number of users
	 */
	public int getNbUsers() {
		return nbUsers;
    }

	/**
	 * Gets if license is old.
	 * @return if license is old
	 */
	public boolean isOldLicense() {
    
		return isOldLicense;
    }

	/**
	 * Set if license is old.
	 * @param isOldLicense if license is old
	 */
	public void setOldLicense(boolean isOldLicense) {
		// The old-license, maintenance-expired and about-to-expire flags are independent; setting
		// one changes no other flag or date.
		this.isOldLicense = isOldLicense;
    }

	/**
	 * Gets if maintenance is expired.
	 * @return if maintenance is expired
	 */
	public boolean isMaintenanceExpired() {
		return isMaintenanceExpired;
    }
	
	/**
	 * Gets if license is about to expire.
	 * @return if license is about to expire
	 */
	public boolean isAboutToExpire() {
		return isAboutToExpire;
    }

	/**
	 * Set license if it's about to expire.
	 * @param isAboutToExpire if license is about to expire
	 */
	public void setAboutToExpire(boolean isAboutToExpire) {
		// Stored as given, not computed from endLicense; whoever fills the DTO decides what counts
		// as about to expire.
		this.isAboutToExpire = isAboutToExpire;
    }
	
	/**
	 * Set if maintenance is expired.
	 * @param isMaintenanceExpired if maintenance is expired
	 */
	public void setMaintenanceExpired(boolean isMaintenanceExpired) {
		// Not derived from endMaintenance, so this flag and the date can disagree if set
		// inconsistently.
		this.isMaintenanceExpired = isMaintenanceExpired;
    }
}
