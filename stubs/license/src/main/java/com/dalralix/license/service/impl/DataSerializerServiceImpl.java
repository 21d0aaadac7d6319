package com.dalralix.license.service.impl;

import com.dalralix.license.business.SignedContent;
import com.dalralix.license.business.VLicenseContent;
import com.dalralix.license.business.VProductFingerprint;
import com.dalralix.license.service.DataSerializerService;
import com.dalralix.license.service.VLicenseException;

/**
 * Stand-in for the maker's licence library, which always refuses a licence: it wraps decrypted
 * bytes for the signature check, and reads no licence or fingerprint format.
 */
public class DataSerializerServiceImpl implements DataSerializerService {

    @Override
    public SignedContent deserializeSignedContent(byte[] data) throws VLicenseException {
        return new SignedContent(data);
    }

    @Override
    public VLicenseContent deserializeLicense(byte[] data) throws VLicenseException {
        throw new VLicenseException("Cannot read a licence: the licence library stand-in knows no licence format");
    }

    @Override
    public VProductFingerprint deserializeFingerprint(byte[] data) throws VLicenseException {
        throw new VLicenseException("Cannot read a fingerprint: the licence library stand-in knows no fingerprint format");
    }
}
