package com.dalralix.license.business;

import java.util.Date;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the signed
 * description of a product. The stand-in never produces one, since it decodes no fingerprint.
 */
public interface VProductFingerprint {
    String getName();

    String getVersion();

    Date getReleaseDate();

    boolean isLicenseRequired();

    VLicenseVersion getLicenceVersion();
}
