/*
 * Describes one row of a data panel for the issue given by issueKey. It holds the row's cells and
 * three groups of actions: workflow steps, Confluence actions and custom actions. It also carries
 * the edit and delete permissions and the XSRF token the row's forms send back.
 */
package com.dalralix.jira.plugins.exocet.webpanel.view;

import java.util.List;

public class DataPanelLineDTO {
	/**
	 * Fixed at construction and has no setter, so each row stays tied to one issue key. The
	 * numeric issueId is set separately and may be null.
	 */
	private final String issueKey;
	private Long issueId;
	private List<DataPanelCellValueDTO> columns;
	private List<ActionDTO> nextWorkflowSteps;
	private List<ActionDTO> confluenceActions;
	private List<ActionDTO> customActions;
	private boolean isEditable;
	private String tokenXsrf;
	private boolean isDeletable;

	public DataPanelLineDTO(String issueKey){
		this.issueKey = issueKey;
	}
	
	public List<DataPanelCellValueDTO> getColumns() {
		return columns;
	}

	public void setColumns(List<DataPanelCellValueDTO> columns) {
		this.columns = columns;
	}
	
	public String getIssueKey() {
		return issueKey;
	}

	public List<ActionDTO> getNextWorkflowSteps() {
		return nextWorkflowSteps;
	}

	public void setNextWorkflowSteps(List<ActionDTO> nextWorkflowSteps) {
		this.nextWorkflowSteps = nextWorkflowSteps;
	}

	public List<ActionDTO> getConfluenceActions() {
		return confluenceActions;
	}

	public void setConfluenceActions(List<ActionDTO> confluenceActions) {
		this.confluenceActions = confluenceActions;
	}

	public List<ActionDTO> getCustomActions() {
		return customActions;
	}

	public void setCustomActions(List<ActionDTO> customActions) {
		this.customActions = customActions;
	}

	/**
	 * Named getIsEditable so JavaBean introspection exposes it as a property called "isEditable".
	 * That name differs from the setter setEditable, so the property is read-only to anything that
	 * binds by property name.
	 */
	public boolean getIsEditable() {
		return isEditable;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
	}

	public Long getIssueId() {
		return issueId;
	}

	public void setIssueId(Long issueId) {
		this.issueId = issueId;
	}

	/**
	 * Follows the same getIsX naming as getIsEditable, which exposes the property as
	 * "isDeletable".
	 */
	public boolean getIsDeletable() {
		return isDeletable;
	}

	public void setDeletable(boolean deletable) {
		isDeletable = deletable;
	}

	public String getTokenXsrf() {
		return tokenXsrf;
	}

	public void setTokenXsrf(String tokenXsrf) {
		this.tokenXsrf = tokenXsrf;
	}
}
