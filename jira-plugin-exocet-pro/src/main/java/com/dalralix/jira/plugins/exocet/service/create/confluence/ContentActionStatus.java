/*
 * Outcome of a Confluence page action; NO_ACTION also marks failures.
 */
package com.dalralix.jira.plugins.exocet.service.create.confluence;

public enum ContentActionStatus {
	CREATED, UPDATED, NO_ACTION;
}
