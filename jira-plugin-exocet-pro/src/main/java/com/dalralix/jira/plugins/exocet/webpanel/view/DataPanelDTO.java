/*
 * Carries everything needed to render one data panel for an issue: header cells, one line per
 * listed issue, footer and score rows, error messages and display texts. The hide flags tell the
 * view which related issues to leave out. Only tableLines decides whether the panel counts as
 * empty. Headers, footers and scores have no defaults and stay null until set.
 */
package com.dalralix.jira.plugins.exocet.webpanel.view;

import com.google.common.collect.Lists;

import java.util.List;

public class DataPanelDTO {
	
	public boolean isHideLinkedIssues() {
		return hideLinkedIssues;
	}

	public void setHideLinkedIssues(boolean hideLinkedIssues) {
		this.hideLinkedIssues = hideLinkedIssues;
	}

	private String issueId;
	private String id;
	private boolean showHeaders;
	private boolean local;
	private List<DataPanelCellValueDTO> headers;
	/**
	 * Starts as an empty list, so a panel that never gets lines reports isEmpty() as true instead
	 * of failing.
	 */
	private List<DataPanelLineDTO> tableLines = Lists.newArrayList();
	private boolean hideLinkedIssues;
	private List<DataPanelFooterValueDTO> footerLines;
	private List<DataPanelScoreValueDTO> scoreLines; 
	private List<DataPanelScoreDTO> scores;
	/**
	 * Starts as an empty list so addErrorMessage can append straight away. setErrorMessages may
	 * still replace it with null.
	 */
	private List<String> errorMessages = Lists.newArrayList();
	private String title;
	private String actionLabel;
	private String emptyPanelText;
	
	/**
	 * Treats a null line list and an empty one alike. Headers, footers and scores are ignored, so
	 * a panel with headers but no lines is still empty.
	 */
	public boolean isEmpty(){
		return tableLines==null || tableLines.isEmpty();
	}
	
	public List<DataPanelCellValueDTO> getHeaders() {
		return headers;
	}

	public void setHeaders(List<DataPanelCellValueDTO> headers) {
		this.headers = headers;
	}

	public List<DataPanelLineDTO> getTableLines() {
		return tableLines;
	}

	public void setTableLines(List<DataPanelLineDTO> tableLines) {
		this.tableLines = tableLines;
	}

	public List<DataPanelScoreValueDTO> getScoreLines() {
		return scoreLines;
	}

	public void setScoreLines(List<DataPanelScoreValueDTO> scoreLines) {
		this.scoreLines = scoreLines;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public List<DataPanelScoreDTO> getScores() {
		return scores;
	}

	public void setScores(List<DataPanelScoreDTO> scores) {
		this.scores = scores;
	}

	public boolean isShowHeaders() {
		return showHeaders;
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(List<String> errorMessages) {
		this.errorMessages = errorMessages;
	}

	/**
	 * Recreates the list if setErrorMessages(null) cleared it. The message is appended as given,
	 * and duplicates and nulls are kept.
	 */
	public void addErrorMessage(String message){
		if(errorMessages == null){
			errorMessages = Lists.newArrayList();
		}
		errorMessages.add(message);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActionLabel() {
		return actionLabel;
	}

	public void setActionLabel(String actionLabel) {
		this.actionLabel = actionLabel;
	}

	public String getEmptyPanelText() {
		return emptyPanelText;
	}

	public void setEmptyPanelText(String emptyPanelText) {
		this.emptyPanelText = emptyPanelText;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	private boolean hideSubTasks;
	private boolean hideIssuesInEpic;

	public boolean isHideSubTasks() {
		return hideSubTasks;
	}

	public void setHideSubTasks(boolean hideSubTasks) {
		this.hideSubTasks = hideSubTasks;
	}

	public boolean isHideIssuesInEpic() {
		return hideIssuesInEpic;
	}

	public void setHideIssuesInEpic(boolean hideIssuesInEpic) {
		this.hideIssuesInEpic = hideIssuesInEpic;
	}

	public List<DataPanelFooterValueDTO> getFooterLines() {
		return footerLines;
	}

	public void setFooterLines(List<DataPanelFooterValueDTO> footerLines) {
		this.footerLines = footerLines;
	}
}
