package com.dalralix.license.service.impl;

import com.dalralix.license.service.DecrypterService;
import com.dalralix.license.service.VLicenseException;

/**
 * Stand-in for the maker's licence library, which always refuses a licence: there is no key,
 * so every decryption fails.
 */
public class DecrypterServiceImpl implements DecrypterService {

    public DecrypterServiceImpl(String password) {
    }

    @Override
    public byte[] decrypt(byte[] data) throws VLicenseException {
        int length = data == null ? 0 : data.length;
        throw new VLicenseException("Cannot decrypt " + length + " bytes: the licence library stand-in has no key");
    }
}
