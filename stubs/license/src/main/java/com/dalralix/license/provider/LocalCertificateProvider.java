package com.dalralix.license.provider;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): names the key
 * store and certificate to check signatures with. The stand-in holds no key and loads nothing.
 */
public class LocalCertificateProvider {
    private final String keyStoreFile;
    private final String storePassword;
    private final String alias;

    public LocalCertificateProvider(String keyStoreFile, String storePassword, String alias) {
        this.keyStoreFile = keyStoreFile;
        this.storePassword = storePassword;
        this.alias = alias;
    }
}
