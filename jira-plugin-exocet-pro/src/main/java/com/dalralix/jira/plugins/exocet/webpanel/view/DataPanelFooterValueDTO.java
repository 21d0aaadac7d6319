package com.dalralix.jira.plugins.exocet.webpanel.view;

import com.dalralix.jira.plugins.exocet.webpanel.FooterNumberOption;

import java.util.List;

/**
 * Footer of one data panel column: the cell values gathered from the rows, the aggregate option,
 * and the computed text with its label.
 */
public class DataPanelFooterValueDTO {
	private String columnId;
	private String label;
	private FooterNumberOption footerOption;
	private List<String> values;
	private String value;

	/**
	 * The display name of the column's field; cells are matched on it.
	 */
	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public FooterNumberOption getFooterOption() {
		return footerOption;
	}

	public void setFooterOption(FooterNumberOption footerOption) {
		this.footerOption = footerOption;
	}

	/**
	 * The list is kept as passed, so values added to it afterwards are seen here.
	 */
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
