/*
 * Declares the internal license operations: listing every license content, looking one up by
 * product fingerprint, saving a license and removing one by subject. It also combines a product,
 * its fingerprint, a license content and the host application's license into a status. Each method
 * may fail with the plugin exception or with the license library's exception.
 */
package com.dalralix.refapp.plugin.base.intern.manager;

import com.dalralix.license.business.VLicense;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.service.VLicenseException;
import com.dalralix.refapp.plugin.base.DalralixException;
import com.dalralix.refapp.plugin.base.business.VLicenseStatus;
import com.dalralix.refapp.plugin.base.business.VProduct;
import com.dalralix.refapp.plugin.base.intern.business.ApplicationLicense;

import java.util.Set;

public interface VInternLicenseService {
    public Set<VLicenseContent> getAllLicenses() throws DalralixException, VLicenseException;

    public VLicenseStatus buildLicenseStatus(VProduct aProduct, VProductFingerprint aProductFingerprint, VLicenseContent licenseContent, ApplicationLicense aApplicationLicense) throws DalralixException, VLicenseException;

    public VLicenseContent getLicenseContent(VProductFingerprint aProductFingerprint) throws DalralixException, VLicenseException;

    public void saveLicense(VLicense aLicense) throws DalralixException, VLicenseException;

    public void removeLicense(String aLicenseSubject) throws DalralixException, VLicenseException;

}
