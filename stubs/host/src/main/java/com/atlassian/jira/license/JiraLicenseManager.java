package com.atlassian.jira.license;

/**
 * Stand-in for the manager of the host's own licence: none until the host sets one.
 */
public class JiraLicenseManager {
    private volatile LicenseDetails license;

    public JiraLicenseManager() {
    }

    public void setLicense(LicenseDetails license) {
        this.license = license;
    }

    public LicenseDetails getLicense() {
        return license;
    }
}
