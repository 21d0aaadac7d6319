package com.dalralix.jira.plugins.exocet.webpanel.view;

/**
 * One score shown for the current issue: its title and the value as text.
 */
public class DataPanelScoreValueDTO {
	private final String title;
	private final String value;

	public DataPanelScoreValueDTO(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
