/*
 * Stores one Confluence-backed data panel for the backup XML: its title as an attribute, a label
 * filter, a location, three show-in flags, a CQL selector, a JQL display criteria string and its
 * column list. It mirrors DataPanelBackup in shape but carries no id field and no scores or
 * operations. Getters and setters copy values through with no checking.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Set;

@XStreamAlias("data-panel")
public class ConfluenceDataPanelBackup {

    @XStreamAlias("title")
    @XStreamAsAttribute
    private String title;

    /**
     * Each label is a separate labelsToFilter element; being a Set, equal labels collapse to one
     * when read back.
     */
    @XStreamImplicit(itemFieldName = "labelsToFilter")
    private Set<String> labelsToFilter;

    @XStreamAlias("location")
    private String location;

    /**
     * The show-in flags are primitives, so any flag element missing from the XML reads as false.
     */
    @XStreamAlias("showInIssue")
    private boolean showInIssue;

    @XStreamAlias("showInJSD")
    private boolean showInJSD;

    @XStreamAlias("showInAgile")
    private boolean showInAgile;

    @XStreamAlias("cql-selector")
    private String cqlSelector;

    @XStreamAlias("jql-display-criteria")
    private String jqlDisplayCriteria;

    /**
     * Columns are repeated data-panel-column elements, kept in list order.
     */
    @XStreamImplicit(itemFieldName = "data-panel-column")
    private List<ConfluenceDataPanelColumnBackup> columns;

    /**
     * Returns the held set itself, so a caller that changes it changes this backup.
     */
    public Set<String> getLabelsToFilter() { return this.labelsToFilter; }

    public void setLabelsToFilter (Set<String> labels) {this.labelsToFilter = labels;}

    public String getCqlSelector() {
        return cqlSelector;
    }

    public void setCqlSelector(String cqlSelector) {
        this.cqlSelector = cqlSelector;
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

    public List<ConfluenceDataPanelColumnBackup> getColumns() {
        return columns;
    }

    public void setColumns(List<ConfluenceDataPanelColumnBackup> columns) {
        this.columns = columns;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isShowInIssue() {
        return showInIssue;
    }

    public void setShowInIssue(boolean showInIssue) {
        this.showInIssue = showInIssue;
    }

    public boolean isShowInJSD() {
        return showInJSD;
    }

    public void setShowInJSD(boolean showInJSD) {
        this.showInJSD = showInJSD;
    }

    public boolean isShowInAgile() {
        return showInAgile;
    }

    public void setShowInAgile(boolean showInAgile) {
        this.showInAgile = showInAgile;
    }
}
