package com.atlassian.license;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's static licence registry: the licence of each application, by key. It
 * holds none unless a test sets one.
 */
public final class LicenseManager {
    private static final LicenseManager INSTANCE = new LicenseManager();

    private final Map<String, License> licenses = new ConcurrentHashMap<>();

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    /** The licence of the application, or null. */
    public License getLicense(String applicationKey) {
        return licenses.get(applicationKey);
    }

    /** For tests only: sets (or with null removes) the licence of the application. */
    public void setLicense(String applicationKey, License license) {
        if (license == null) {
            licenses.remove(applicationKey);
        } else {
            licenses.put(applicationKey, license);
        }
    }
}
