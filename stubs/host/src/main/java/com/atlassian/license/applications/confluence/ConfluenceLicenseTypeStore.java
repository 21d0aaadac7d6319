package com.atlassian.license.applications.confluence;

import com.atlassian.license.LicenseType;

/**
 * Stand-in for the licence kinds of the wiki application, each with its own number code.
 */
public final class ConfluenceLicenseTypeStore {
    public static final LicenseType ACADEMIC = new LicenseType(1, "ACADEMIC");
    public static final LicenseType COMMUNITY = new LicenseType(2, "COMMUNITY");
    public static final LicenseType DEMONSTRATION = new LicenseType(3, "DEMONSTRATION");
    public static final LicenseType DEVELOPER = new LicenseType(4, "DEVELOPER");
    public static final LicenseType EVALUATION = new LicenseType(5, "EVALUATION");
    public static final LicenseType FULL_LICENSE = new LicenseType(6, "FULL_LICENSE");
    public static final LicenseType NON_PROFIT = new LicenseType(7, "NON_PROFIT");
    public static final LicenseType OPEN_SOURCE = new LicenseType(8, "OPEN_SOURCE");
    public static final LicenseType PERSONAL = new LicenseType(9, "PERSONAL");
    public static final LicenseType STARTER = new LicenseType(10, "STARTER");

    private ConfluenceLicenseTypeStore() {
    }
}
