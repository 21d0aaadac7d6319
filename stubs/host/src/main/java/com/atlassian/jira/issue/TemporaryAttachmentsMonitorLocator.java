package com.atlassian.jira.issue;

/**
 * Stand-in for the host's locator of attachments uploaded before their issue exists. The plug-in's
 * actions only receive it.
 */
public class TemporaryAttachmentsMonitorLocator {
    public TemporaryAttachmentsMonitorLocator() {
    }
}
