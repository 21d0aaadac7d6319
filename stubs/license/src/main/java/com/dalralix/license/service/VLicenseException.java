package com.dalralix.license.service;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the failure of a
 * licence or fingerprint check.
 */
public class VLicenseException extends Exception {
    private static final long serialVersionUID = 1L;

    public VLicenseException(String message) {
        super(message);
    }
}
