package com.dalralix.jira.plugins.exocet.utils;

/**
 * Enum of Exocet Button contexts.
 */
public enum ExocetOperationDisplayContext {
    ISSUE_OPERATION,
    ISSUE_PANEL_BUTTON,
    DATA_PANEL,
}
