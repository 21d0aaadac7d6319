/*
 * Names the two kinds of application link: CONFLUENCE and JIRA.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

public enum ApplicationLinkType {
    CONFLUENCE,
    JIRA
}
