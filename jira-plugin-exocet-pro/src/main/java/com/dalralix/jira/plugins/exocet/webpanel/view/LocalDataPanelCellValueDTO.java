/*
 * Holds a cell value rendered from local data, as one string or as a list of strings depending on
 * which constructor is used. Both getters carry @HtmlSafe, so Velocity templates output their
 * content without HTML escaping.
 */
package com.dalralix.jira.plugins.exocet.webpanel.view;

import com.atlassian.velocity.htmlsafe.HtmlSafe;

import java.util.List;

public class LocalDataPanelCellValueDTO extends DataPanelCellValueDTO {
	private String value;
	private List<String> values;

	public LocalDataPanelCellValueDTO() {
	}

	public LocalDataPanelCellValueDTO(String idColumn, String value) {
		super(idColumn);
		this.value = value;
	}

	/**
	 * Fills only values. getValue stays null unless setValue is called later.
	 */
	public LocalDataPanelCellValueDTO(String idColumn, List<String> value) {
		super(idColumn);
		values = value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	@HtmlSafe
	public String getValue() {
		return value;
	}

	@Override
	@HtmlSafe
	public List<String> getValues() {
		return values;
	}
}
