package com.dalralix.license.service.impl;

import com.dalralix.license.business.SignedContent;
import com.dalralix.license.provider.LocalCertificateProvider;
import com.dalralix.license.service.SignatureVerifierService;
import com.dalralix.license.service.VLicenseException;

/**
 * Stand-in for the maker's licence library, which always refuses a licence: there is no
 * certificate, so every signature check fails.
 */
public class SignatureVerifierServiceImpl implements SignatureVerifierService {

    public SignatureVerifierServiceImpl(LocalCertificateProvider certificateProvider) {
    }

    @Override
    public boolean verify(SignedContent content) throws VLicenseException {
        throw new VLicenseException("Cannot verify the signature: the licence library stand-in has no certificate");
    }
}
