package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VProduct;

/**
 * The license decoder allows to validate licenses and decode a fingerprint.
 */
public interface VLicenseDecoderService {
    /**
     * Decode a license.
     * @param aLicense
     * @return
     * @throws com.dalralix.refapp.plugin.base.DalralixException
     */
    public VLicenseContent decode(VLicense aLicense) throws DalralixException;

    /**
     * Get the product fingerprint.
     * @param aProduct The product you want to get the fingerprint
     * @return The product fingerprint
     * @throws com.dalralix.refapp.plugin.base.DalralixException
     */
    public VProductFingerprint decode(VProduct aProduct) throws DalralixException;
}
