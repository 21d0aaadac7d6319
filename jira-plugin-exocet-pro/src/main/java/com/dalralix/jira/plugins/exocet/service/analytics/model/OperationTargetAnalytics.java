/*
 * Base of the operation targets, holding only whether the target is remote; the Jira and
 * Confluence targets extend it.
 */
package com.dalralix.jira.plugins.exocet.service.analytics.model;

/**
 * Base target object
 */
public class OperationTargetAnalytics {

    private boolean isRemote;

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }
}
