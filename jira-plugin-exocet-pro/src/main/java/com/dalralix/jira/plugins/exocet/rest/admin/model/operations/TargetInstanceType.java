/*
 * Tells OperationRestModel which of its two target models, JIRA or CONFLUENCE, applies.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

public enum TargetInstanceType {
    JIRA, CONFLUENCE
}
