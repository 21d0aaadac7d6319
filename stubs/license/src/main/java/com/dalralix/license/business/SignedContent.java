package com.dalralix.license.business;

/**
 * Stand-in for the maker's licence library (which always refuses a licence): decrypted data
 * awaiting its signature check.
 */
public class SignedContent {
    private final byte[] content;

    public SignedContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
