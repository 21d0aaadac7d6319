package com.dalralix.license.business;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the kinds of
 * licence.
 */
public enum VLicenseType {
    ACADEMIC, COMMERCIAL, COMMUNITY, DEMONSTRATION, DEVELOPER, NON_PROFIT, OLD, OPEN_SOURCE
}
