/*
 * Enumerates three target kinds: local issue, remote issue, remote page.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public enum OperationTargetType
{
    LOCAL_ISSUE,
    REMOTE_ISSUE,
    REMOTE_PAGE
}
