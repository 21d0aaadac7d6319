package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

/**
 * Determine how the permissions should be matched.
 *
 */
public enum PermissionsMatchType {
    /**
     * ALL needs every permission to match; AT_LEAST_ONE needs any one.
     */
    ALL, AT_LEAST_ONE
}
