package com.dalralix.jira.plugins.exocet.rest.admin;

/**
 * Position a movable resource can be moved to. FIRST moves the resource to the first
 * position (index 0 of the containing list).
 */
public enum MovePosition {
    /**
     * FIRST is the only named position. Moves relative to another item use an "after" id instead.
     */
    FIRST;
}
