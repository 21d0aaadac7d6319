/*
 * Holds where a synchronisation applies: an active flag, a remote instance id, the link types to
 * follow and optional source and target JQL. Blank JQL is stored as an empty Option, not as a
 * string.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;

import java.util.List;

public class ApplicationContext {

	private boolean active;

	private String instanceId;

	/**
	 * List of {@link LinkType} to define which type of link is synchronized with
	 * this synchronisation definition.
	 */
	private List<LinkType> linkTypeSelector;

	/**
	 * Source and target JQL definition to be used by the synchronization.
	 */
	private Option<String> sourceJql;
	private Option<String> targetJql;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * When no list was set, creates an empty list and keeps it, so callers can add to the returned
	 * list directly. A later call to setLinkTypeSelector(null) clears it again until the next
	 * read.
	 */
	public List<LinkType> getLinkTypeSelector() {
		if (linkTypeSelector == null) {
			linkTypeSelector = Lists.newArrayList();
		}
		return linkTypeSelector;
	}

	public void setLinkTypeSelector(List<LinkType> linkTypeSelector) {
		this.linkTypeSelector = linkTypeSelector;
	}

	/**
	 * Returns null, not an empty Option, until setSourceJql has been called.
	 */
	public Option<String> getSourceJql() {
		return sourceJql;
	}

	public void setSourceJql(String sourceJql) {
		// Trims before testing, so a query of only spaces is stored as none.
		if (sourceJql == null || sourceJql.trim().isEmpty()) {
			this.sourceJql = Option.none();

		} else {
			this.sourceJql = Option.some(sourceJql);
		}
	}

	public Option<String> getTargetJql() {
		return targetJql;
	}

	public void setTargetJql(String targetJql) {
		// This test has no trim, so a value of two spaces is stored as some of those two spaces.
		if (targetJql == null || targetJql.isEmpty()) {
			this.targetJql = Option.none();
		} else {
			this.targetJql = Option.some(targetJql);
		}
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceId() {
		return this.instanceId;
	}
}
