package com.dalralix.jira.plugins.exocet.webpanel.view;

import java.util.List;

/**
 * One cell of a data panel: the column it belongs to, its value or values (held by the subclass),
 * and, when the column is shown as a link, the link target.
 */
public abstract class DataPanelCellValueDTO {
	private String idColumn;
	private String link;
	private boolean linkFormat;

	public DataPanelCellValueDTO() {
	}

	public DataPanelCellValueDTO(String idColumn) {
		this.idColumn = idColumn;
	}

	public abstract String getValue();

	public abstract List<String> getValues();

	public abstract void setValue(String value);

	public String getIdColumn() {
		return idColumn;
	}

	public void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	/**
	 * Null unless set. Only Confluence page cells set their own link.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * False until hasLinkFormat(true) is called.
	 */
	public boolean hasLinkFormat() {
		return linkFormat;
	}

	public void hasLinkFormat(boolean linkFormat) {
		this.linkFormat = linkFormat;
	}
}
