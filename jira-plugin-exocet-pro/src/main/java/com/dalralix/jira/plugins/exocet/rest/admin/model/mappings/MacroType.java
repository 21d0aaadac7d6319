/*
 * Macro kinds a body mapping can carry: none, status, or custom.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.mappings;

public enum MacroType
{
	NONE,
	STATUS,
	CUSTOM
}
