package com.dalralix.license.service;

import com.dalralix.license.business.SignedContent;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): checks the
 * signature of decrypted data.
 */
public interface SignatureVerifierService {
    boolean verify(SignedContent content) throws VLicenseException;
}
