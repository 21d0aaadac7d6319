/*
 * One panel row: the issue key it belongs to plus its ordered cells, serialized under "columns"
 * and built from the same cell model as the panel headers.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelLineRestViewModel {

	@XmlElement(name = "issueKey")
	private String issueKey;

	@XmlElement(name = "columns")
	private List<DataPanelCellRestViewModel> columns;

	public void setIssueKey(String issueKey) {
		this.issueKey = issueKey;
	}

	public void setColumns(List<DataPanelCellRestViewModel> columns) {
		this.columns = columns;
	}
}
