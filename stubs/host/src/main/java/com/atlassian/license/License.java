package com.atlassian.license;

/**
 * Stand-in for a host licence: its kind and its number of users (-1 for no limit).
 */
public class License {
    private final LicenseType licenseType;
    private final int users;

    public License(LicenseType licenseType, int users) {
        this.licenseType = licenseType;
        this.users = users;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public int getUsers() {
        return users;
    }
}
