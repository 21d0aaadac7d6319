/*
 * Top-level JSON payload for a data panel, built bottom-up from the other model classes: headers
 * are cells, rows are lines of cells, and link types come in named groups.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelRestViewModel {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "title")
	private String title;

	@XmlElement(name = "showHeaders")
	private boolean showHeaders;

	@XmlElement(name = "headers")
	private List<DataPanelCellRestViewModel> headers;

	@XmlElement(name = "rows")
	private List<DataPanelLineRestViewModel> rows;

	@XmlElement(name = "linkTypesGroups")
	private List<DataPanelLinkTypeGroupRestViewModel> linkTypesGroups;

	/**
	 * Set independently of rows, so nothing here stops one response from carrying both error
	 * messages and data.
	 */
	@XmlElement(name = "errorMessages")
	private List<String> errorMessages;

	/**
	 * The paging flags are primitives, so a panel that never sets them reports false for both.
	 */
	@XmlElement(name = "hasNext")
	private boolean hasNext;

	@XmlElement(name = "hasPrevious")
	private boolean hasPrevious;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}

	public void setHeaders(List<DataPanelCellRestViewModel> headers) {
		this.headers = headers;
	}

	public void setRows(List<DataPanelLineRestViewModel> rows) {
		this.rows = rows;
	}

	/**
	 * Returns the live row list, so callers can append or edit rows after setRows without calling
	 * it again.
	 */
	public List<DataPanelLineRestViewModel> getRows() {
		return rows;
	}

	public void setErrorMessages(List<String> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public void setLinkTypesGroups(List<DataPanelLinkTypeGroupRestViewModel> linkTypesGroups) {
		this.linkTypesGroups = linkTypesGroups;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}
}
