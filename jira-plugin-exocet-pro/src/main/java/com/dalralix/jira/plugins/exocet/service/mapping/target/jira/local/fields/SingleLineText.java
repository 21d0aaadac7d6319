/*
 * Immutable holder for one line of text; the wrapped string may be null.
 */
package com.dalralix.jira.plugins.exocet.service.mapping.target.jira.local.fields;

public class SingleLineText {
	private final String value;

	public SingleLineText(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
