/*
 * Project model that extends JiraContent with a key, its issue types, a map of avatar URLs keyed
 * by size, and a category.
 */
package com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod;

import java.util.List;
import java.util.Map;

public class JiraProject extends JiraContent {

	/**
	 * Size : 16x16
	 */
	private static final String XXSMALL_AVATAR = "16x16";

	private String key;

	private List<JiraIssueType> issueTypes;

	private Map<String, String> avatarUrls;

	private JiraProjectCategory projectCategory;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	/**
	 * getIssuetypes and getIssueTypes both read the same issueTypes field, so either spelling of
	 * the property sees one list.
	 */
	public List<JiraIssueType> getIssuetypes() {
		return issueTypes;
	}

	public List<JiraIssueType> getIssueTypes() {
		return issueTypes;
	}

	/**
	 * These setters match the two getter spellings and both write issueTypes, so whichever is
	 * called last wins.
	 */
	public void setIssuetypes(final List<JiraIssueType> issueTypes) {
		this.issueTypes = issueTypes;
	}

	public void setIssueTypes(final List<JiraIssueType> issueTypes) {
		this.issueTypes = issueTypes;
	}

	public Map<String, String> getAvatarUrls() {
		return avatarUrls;
	}

	public void setAvatarUrls(final Map<String, String> avatarUrls) {
		this.avatarUrls = avatarUrls;
	}

	/**
	 * Looks up the avatar stored under "16x16" and returns null when the map is absent or has no
	 * entry for that key.
	 */
	public String getXXSmallAvatarUrl() {
		if (avatarUrls != null) {
			return avatarUrls.get(XXSMALL_AVATAR);
		}
		return null;
	}

	public JiraProjectCategory getProjectCategory() {
		return projectCategory;
	}

	public void setProjectCategory(final JiraProjectCategory projectCategory) {
		this.projectCategory = projectCategory;
	}
}
