/*
 * Groups link types under a display name for the data panel response. getLinkTypes returns the
 * stored list itself, not a copy, so changes made through it alter what gets serialized.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataPanelLinkTypeGroupRestViewModel {

	@XmlElement(name = "linkTypes")
	private List<DataPanelLinkTypeRestViewModel> linkTypes;

	@XmlElement(name = "name")
	private String name;

	public void setLinkTypes(List<DataPanelLinkTypeRestViewModel> linkTypes) {
		this.linkTypes = linkTypes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DataPanelLinkTypeRestViewModel> getLinkTypes() {
		return linkTypes;
	}
}
