package com.dalralix.jira.plugins.exocet.bean;

/**
 * Current context of operation (workflow, synchronization, creation)
 * Useful for synchronisation management
 */
public enum OperationContext {
	/**
	 * Declaration order fixes ordinal(), so reordering changes any stored ordinals.
	 */
	CREATION,
	SYNCHRONIZATION,
	WORKFLOW;
}
