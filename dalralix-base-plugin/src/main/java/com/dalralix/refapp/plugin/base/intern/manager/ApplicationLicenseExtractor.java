package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;

/**
 * This interface describe the contract of object used to extract the valuable informations
 * Attached to an application.
 */
public interface ApplicationLicenseExtractor {
    /**
     * Get application licence.
     * @return the application license, or null if it cannot be determined
     */
    ApplicationLicense getApplicationLicense() throws DalralixException;
}
