package com.dalralix.license.business;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): the raw bytes of
 * a licence as stored or uploaded.
 */
public class VLicense {
    private final byte[] value;

    public VLicense(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
