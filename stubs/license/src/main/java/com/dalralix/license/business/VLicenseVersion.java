package com.dalralix.license.business;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the licence
 * generations that the plug-in tells apart.
 */
public enum VLicenseVersion {
    JV3, JV4
}
