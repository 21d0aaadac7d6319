package com.dalralix.refapp.plugin.base.intern.manager;

/**
 * Reports whether the installed UPM is recent enough to handle plugin licensing.
 */
public interface IMarketplaceService {
    /**
     * Detects whether the instance is using UPMs licensing system
     *
     * @return True if UPM is licensing aware
     */
    boolean isUpmLicensingAware();
}
