package com.dalralix.license.business;

import java.util.Date;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the terms read
 * from a licence. The stand-in never produces one, since it decodes no licence.
 */
public interface VLicenseContent {
    String getProduct();

    VLicenseVersion getLicenseVersion();

    VLicenseType getLicenseType();

    String getIssuer();

    String getHolder();

    Date getIssueDate();

    Date getEndLicenseDate();

    Date getEndMaintenanceDate();

    int getNbUsers();

    boolean isUnlimitedNbOfUsers();
}
