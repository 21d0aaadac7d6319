package com.atlassian.upm.api.license.entity;

/**
 * Stand-in for the reasons a plug-in licence is not valid.
 */
public enum LicenseError {
    EXPIRED, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH
}
