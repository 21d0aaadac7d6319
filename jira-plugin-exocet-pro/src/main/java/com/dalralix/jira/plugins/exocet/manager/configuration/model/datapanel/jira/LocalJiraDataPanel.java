/*
 * DataPanel variant for local Jira issues. It holds an issue selector query, column definitions,
 * scores, link type filters, and settings for linking new issues, including UI strings and integer
 * operation ids. Each list getter creates and stores an empty list on first access, so changes
 * made to a returned list persist in the panel. Setters store lists by reference, and passing null
 * makes the next getter call start a new empty list.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LinkType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;

import java.util.List;

public class LocalJiraDataPanel extends DataPanel {

    private String jqlIssueSelector;
    private List<LocalJiraDataPanelColumn> columns;
    private List<DataPanelScore> scores;
    private List<LinkType> linkTypeSelector;

    // LINK NEW ISSUES IN THE LIST
    private boolean showLinkNewIssues;
    /**
     * Not created on demand like the lists: it stays null until set, so readers must handle a
     * missing value.
     */
    private LinkNewIssuesUIProperties linkNewIssuesUIProperties;
    private List<Integer> operationsId;

    public String getJqlIssueSelector() {
        return jqlIssueSelector;
    }

    public void setJqlIssueSelector(String jqlIssueSelector) {
        this.jqlIssueSelector = jqlIssueSelector;
    }

    /**
     * If columns is null, an empty list is stored first; later calls return that same instance.
     */
    public List<LocalJiraDataPanelColumn> getColumns() {
        if (this.columns == null)
            this.columns = Lists.newArrayList();
        return columns;
    }

    public void setColumns(List<LocalJiraDataPanelColumn> columns) {
        this.columns = columns;
    }

    /**
     * Same on-demand pattern as getColumns, applied to the scores list.
     */
    public List<DataPanelScore> getScores() {
        if (this.scores == null)
            this.scores = Lists.newArrayList();

        return scores;
    }

    public void setScores(List<DataPanelScore> scores) {
        this.scores = scores;
    }

    /**
     * Same on-demand pattern; the returned list is the stored one, so added LinkType entries
     * persist.
     */
    public List<LinkType> getLinkTypeSelector() {
        if (linkTypeSelector == null) {
            linkTypeSelector = Lists.newArrayList();
        }
        return linkTypeSelector;
    }

    public void setLinkTypeSelector(List<LinkType> linkTypeSelector) {
        this.linkTypeSelector = linkTypeSelector;
    }

    public boolean isShowLinkNewIssues() {
        return showLinkNewIssues;
    }

    public void setShowLinkNewIssues(boolean showLinkNewIssues) {
        this.showLinkNewIssues = showLinkNewIssues;
    }

    public LinkNewIssuesUIProperties getLinkNewIssuesUIProperties() {
        return linkNewIssuesUIProperties;
    }

    public void setLinkNewIssuesUIProperties(LinkNewIssuesUIProperties linkNewIssuesUIProperties) {
        this.linkNewIssuesUIProperties = linkNewIssuesUIProperties;
    }

    /**
     * Returns the stored list, creating an empty one first if none exists.
     */
    public List<Integer> getOperationsId() {

        if (operationsId == null)
            operationsId = Lists.newArrayList();

        return operationsId;
    }

    /**
     * Creates the list if needed, then appends with no duplicate check: adding 5 twice to a new
     * panel leaves [5, 5].
     */
    public void addOperationId(Integer operationId) {
        if (operationsId == null)
            operationsId = Lists.newArrayList();

        operationsId.add(operationId);
    }

    /**
     * Stores the given list itself, so later addOperationId calls append to that caller's list.
     */
    public void setOperationsId(List<Integer> operationsId) {
        this.operationsId = operationsId;
    }
}
