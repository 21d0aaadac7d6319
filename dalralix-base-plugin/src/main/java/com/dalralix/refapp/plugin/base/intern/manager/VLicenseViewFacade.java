package com.dalralix.refapp.plugin.base.intern.manager;

import com.atlassian.upm.license.storage.lib.PluginLicenseStoragePluginUnresolvedException;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.intern.dto.InstalledItemDto;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Facade giving the views access to the licensing system
 */
public interface VLicenseViewFacade {
    /**
     * Return the list of the installed item
     * @return
     */
    public List<InstalledItemDto> getInstalledItems() throws DalralixException, VLicenseException;

    /**
     * Detects whether the instance is using UPMs licensing system
     *
     * @return True if UPM is licensing aware
     */
    boolean isUpmLicensingAware();

    /**
     * Get the link of UPM page
     * @return UPM page URL
     */
    URI getUpmLink() throws PluginLicenseStoragePluginUnresolvedException, URISyntaxException;
}
