package com.dalralix.jira.plugins.exocet.webpanel.view;

/**
 * Score column header of a data panel: the field it is computed from and its label.
 */
public class DataPanelScoreDTO {
	private String fieldId;
	private String fieldName;
	private String label;

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
