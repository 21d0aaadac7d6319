/*
 * One data panel cell as a JAXB-bound bean. The annotated private fields are what gets serialized,
 * and the class has only setters, so builders fill it and the REST layer writes it out.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelCellRestViewModel {

	@XmlElement(name = "columnId")
	private String columnId;

	@XmlElement(name = "hasLinkFormat")
	private boolean hasLinkFormat;
	
	@XmlElement(name = "link")
	private String link;

	@XmlElement(name = "value")
	private String value;

	/**
	 * Kept apart from value: setting one leaves the other untouched, so both may appear in the
	 * output.
	 */
	@XmlElement(name = "values")
	private List<String> values;

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public void setHasLinkFormat(boolean hasLinkFormat) {
		this.hasLinkFormat = hasLinkFormat;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
