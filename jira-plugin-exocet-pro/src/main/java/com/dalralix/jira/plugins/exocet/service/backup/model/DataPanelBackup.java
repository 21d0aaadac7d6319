/*
 * Stores one data panel for the backup XML: identity and display text, where and when it appears,
 * how issues are picked and filtered, and the nested columns, scores and operations that make it
 * up. The integer id attribute is the panel's identity within the backup;
 * DataPanelOperationAssociationBackup and DataPanelsRestoreResult handle panel ids of the same
 * type. Every field is read and written through a matching getter and setter with no checks, and
 * the collection getters return the held collection itself.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Set;

@XStreamAlias("data-panel")
public class DataPanelBackup {

    /**
     * Boxed, so a backup without an id attribute leaves it null rather than zero;
     * DataPanelsRestoreResult can map this old id to the id a restored panel gets.
     */
    @XStreamAlias("id")
    @XStreamAsAttribute
    private Integer id;

    @XStreamAlias("title")
    @XStreamAsAttribute
    private String title;

    /**
     * Repeated labelsToFilter elements with no wrapper; equal labels collapse to one in the Set.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAlias("location")
    private String location;

    @XStreamAlias("locationJSD")
    private String locationJSD;

    /**
     * The show and hide flags are primitives, so any one missing from the XML reads as false.
     */
    @XStreamAlias("showInIssue")
    private boolean showInIssue;

    @XStreamAlias("showInJSD")
    private boolean showInJSD;

    @XStreamAlias("showInAgile")
    private boolean showInAgile;

    @XStreamAlias("showLinkNewIssues")
    private boolean showLinkNewIssues;

    @XStreamAlias("actionLabel")
    private String actionLabel;

    @XStreamAlias("emptyPanelText")
    private String emptyPanelText;

    @XStreamAlias("showHeaders")
    private boolean showHeaders;

    /**
     * Two JQL strings are kept apart, the issue selector and the display criteria, both stored as
     * given with no parsing.
     */
    @XStreamAlias("jql-issue-selector")
    private String jqlIssueSelector;

    @XStreamAlias("jql-display-criteria")
    private String jqlDisplayCriteria;

    @XStreamImplicit(itemFieldName = "data-panel-column")
    private List<DataPanelColumnBackup> columns;

    /**
     * Scores and operations are implicit lists too, each item a repeated child named by its
     * itemFieldName and kept in list order.
     */
    @XStreamImplicit(itemFieldName = "data-panel-score")
    private List<DataPanelScoreBackup> scores;

    /**
     * These operations sit inside the panel element, separate from the top-level operation list
     * and the association entries in BackupDataModel.
     */
    @XStreamImplicit(itemFieldName = "data-panel-operation")
    private List<OperationBackup> operations;

    /**
     * Unlike the other collections this one is not implicit, so all its strings sit inside one
     * link-type-selector wrapper element.
     */
    @XStreamAlias("link-type-selector")
    private List<String> linkTypeSelector;

    @XStreamAlias("hideLinkedIssues")
    private boolean hideLinkedIssues;

    @XStreamAlias("hideSubTasks")
    private boolean hideSubTasks;

    @XStreamAlias("hideIssuesInEpic")
    private boolean hideIssuesInEpic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the held set itself, so changes made by the caller show in this backup; the other
     * collection getters behave the same way.
     */
    public Set<String> getLabelsToFilter() {
        return this.labelsToFilter;
    }

    public void setLabelsToFilter(Set<String> labels) {this.labelsToFilter = labels;}

    public String getJqlIssueSelector() {
        return jqlIssueSelector;
    }

    public void setJqlIssueSelector(String jqlIssueSelector) {
        this.jqlIssueSelector = jqlIssueSelector;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJqlDisplayCriteria() {
        return jqlDisplayCriteria;
    }

    public void setJqlDisplayCriteria(String jqlDisplayCriteria) {
        this.jqlDisplayCriteria = jqlDisplayCriteria;
    }

    public List<DataPanelColumnBackup> getColumns() {
        return columns;
    }

    public void setColumns(List<DataPanelColumnBackup> columns) {
        this.columns = columns;
    }

    public List<DataPanelScoreBackup> getScores() {
        return scores;
    }

    public void setScores(List<DataPanelScoreBackup> scores) {
        this.scores = scores;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<String> getLinkTypeSelector() {
        return linkTypeSelector;
    }

    public void setLinkTypeSelector(List<String> linkTypeSelector) {
        this.linkTypeSelector = linkTypeSelector;
    }

    public boolean isShowInJSD() {
        return showInJSD;
    }

    public void setShowInJSD(boolean showInJSD) {
        this.showInJSD = showInJSD;
    }

    public boolean isShowHeaders() {
        return showHeaders;
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public boolean isShowInIssue() {
        return showInIssue;
    }

    public void setShowInIssue(boolean showInIssue) {
        this.showInIssue = showInIssue;
    }

    public boolean isShowInAgile() {
        return showInAgile;
    }

    public void setShowInAgile(boolean showInAgile) {
        this.showInAgile = showInAgile;
    }

    public boolean isShowLinkNewIssues() {
        return showLinkNewIssues;
    }

    public void setShowLinkNewIssues(boolean showLinkNewIssues) {
        this.showLinkNewIssues = showLinkNewIssues;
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

    public String getLocationJSD() {
        return locationJSD;
    }

    public void setLocationJSD(String locationJSD) {
        this.locationJSD = locationJSD;
    }

    public boolean isHideLinkedIssues() {
        return hideLinkedIssues;
    }

    public void setHideLinkedIssues(boolean hideLinkedIssues) {
        this.hideLinkedIssues = hideLinkedIssues;
    }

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

    public List<OperationBackup> getOperations() {
        return operations;
    }

    public void setOperations(List<OperationBackup> operations) {
        this.operations = operations;
    }
}
