/*
 * Holds one text value for a table cell, keyed by the column id passed to the base class. The list
 * accessor here returns null, so this type only ever carries a single string.
 */
package com.dalralix.jira.plugins.exocet.webpanel.view;

import java.util.List;

public class ConfluenceDataPanelCellValueDTO extends DataPanelCellValueDTO {
	private String value;
	private List<String> values;

	public ConfluenceDataPanelCellValueDTO() {
	}

	/**
	 * Sets only the single text value. Later calls to getValues still return null.
	 */
	public ConfluenceDataPanelCellValueDTO(String idColumn, String value) {
		super(idColumn);
		this.value = value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public List<String> getValues() {
		return null;
	}

	@Override
	public String getValue() {
		return value;
	}
}
