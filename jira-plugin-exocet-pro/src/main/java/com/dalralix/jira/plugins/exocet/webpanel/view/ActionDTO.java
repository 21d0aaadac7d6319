package com.dalralix.jira.plugins.exocet.webpanel.view;

/**
 * A link offered on a data panel row, such as a workflow transition or a page action: its label and
 * target URL.
 */
public class ActionDTO {
	private String label;
	private String link;

	public ActionDTO() {
	}

	public ActionDTO(String label, String link) {
		this.label = label;
		this.link = link;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
