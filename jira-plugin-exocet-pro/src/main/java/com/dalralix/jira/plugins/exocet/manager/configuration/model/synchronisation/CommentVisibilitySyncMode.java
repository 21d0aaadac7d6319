package com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation;

/**
 * This enumeration defines the visibility modes available for synchronised comments.
 */
public enum CommentVisibilitySyncMode {
	/**
	 * ExecutionContext returns null for this until a mode is set.
	 */
	AUTHOR,
	PUBLIC,
	PRIVATE
}
