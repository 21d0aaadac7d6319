package com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation;

/**
 * This enumeration defines all mode available to select which operation should 
 * be manage when the synchronization is "applied" on a target.
 * 
 *	Available mode are : 
 *		- ALL : Will apply all operation done on source, add and delete
 * 		- ON_ADD : Only the attachment add operation on source will be apply on target.
 * 		- ON_DELETE : Only the attachment delete operation on source will be apply on 
 * 			target.
 * 		- NONE : No operation will be patch on target.
 */
public enum AttachmentSyncMode {
	/**
	 * Until a mode is set, ExecutionContext returns null rather than any of these values.
	 */
	ALL,
	ON_ADD,
	ON_DELETE,
	NONE
}
