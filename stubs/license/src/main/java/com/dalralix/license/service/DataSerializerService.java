package com.dalralix.license.service;

import com.dalralix.license.business.SignedContent;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): reads signed
 * data, licences and fingerprints from bytes.
 */
public interface DataSerializerService {
    SignedContent deserializeSignedContent(byte[] data) throws VLicenseException;

    VLicenseContent deserializeLicense(byte[] data) throws VLicenseException;

    VProductFingerprint deserializeFingerprint(byte[] data) throws VLicenseException;
}
