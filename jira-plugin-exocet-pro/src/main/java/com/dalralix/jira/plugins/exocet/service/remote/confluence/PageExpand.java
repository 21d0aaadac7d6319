/*
 * Names parts of a page to fetch along with it, each holding its dotted path string, such as
 * body.storage.
 */
package com.dalralix.jira.plugins.exocet.service.remote.confluence;

public enum PageExpand {
	BODY_STORAGE("body.storage"), ATTACHMENT("children.attachment"), LABELS("metadata.labels"), SPACE("space"), ANCESTORS(
			"ancestors"), VERSION("version");

	String expandName;

	private PageExpand(String expandName) {
		this.expandName = expandName;
	}

	public String getExpandName() {
		return expandName;
	}

}
