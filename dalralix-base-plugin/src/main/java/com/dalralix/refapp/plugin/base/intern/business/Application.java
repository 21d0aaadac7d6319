package com.dalralix.refapp.plugin.base.intern.business;

/**
 * Application supported by the licensing solution.
 *
 */
public enum Application {
	/**
	 * JIRA.
	 */
	JIRA,
	/**
	 * Confluence.
	 */
	CONFLUENCE;
}
