package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local;

/**
 * This enum represents the different types of target field set that can be created when retrieving target field set
 */
public enum LocalJiraTargetFieldSetType {

    /**
     * All fields.
     */
    ALL,

    /**
     * Only the fields visible on the bulk edit screen.
     */
    VISIBLE_ONLY,

    /**
     * Only the fields that are not visible on the bulk edit screen.
     */
    NOT_VISIBLE_ONLY

}
