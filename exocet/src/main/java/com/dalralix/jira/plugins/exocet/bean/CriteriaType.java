/*
 * Enumerates three kinds of criterion, keyed by type, project and status identifiers.
 */
package com.dalralix.jira.plugins.exocet.bean;

public enum CriteriaType {
    ID_TYPE,
    ID_PROJECT,
    ID_STATUS;

    private CriteriaType() {
    }
}
