/*
 * Says how the parent page is chosen, as PAGE or NFEED.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.operations;

public enum ParentPageSelectionMode {
    PAGE, NFEED
}
