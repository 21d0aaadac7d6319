package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One direction of a link type offered on a data panel. The id is the link form id, which encodes
 * the link type id and the direction; the name is the text shown.
 */
@XmlRootElement
public class DataPanelLinkTypeRestViewModel {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "name")
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}
}
