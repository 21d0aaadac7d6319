package com.dalralix.license.service;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): decrypts licence
 * and fingerprint data.
 */
public interface DecrypterService {
    byte[] decrypt(byte[] data) throws VLicenseException;
}
