/*
 * Abstract settings bean shared by ConfluenceDataPanel and LocalJiraDataPanel. It holds a title,
 * two placement values, three visibility flags, a display-criteria string, a header flag and three
 * flags that hide issue groups. Every member is a plain getter or setter with no validation, so
 * any null or combination of flags is stored exactly as given. Labels and other base state come
 * from ExocetEntityWithLabels.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.ExocetEntityWithLabels;

public abstract class DataPanel extends ExocetEntityWithLabels {

    private String title;
    /**
     * No default, so getLocation returns null until a setter call provides a placement.
     */
    private DataPanelLocation location;
    /**
     * Starts at JSD_RIGHT_COLUMN, so a new panel has a value here even if it is never configured;
     * setLocationJSD(null) still overwrites it with null.
     */
    private DataPanelLocation locationJSD = DataPanelLocation.JSD_RIGHT_COLUMN;
    /**
     * The three show flags default to false, so a freshly built panel has each one off until it is
     * set explicitly.
     */
    private boolean showInIssue;
    private boolean showInJSD;
    private boolean showInAgile;
    /**
     * Stored verbatim and null until set; nothing here parses or checks the query text.
     */
    private String jqlDisplayCriteria;
    private boolean showHeaders;
    /**
     * The hide flags also default to false, so a new panel hides nothing.
     */
    private boolean hideLinkedIssues;
    private boolean hideSubTasks;
    private boolean hideIssuesInEpic;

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

    public DataPanelLocation getLocation() {
        return location;
    }

    public void setLocation(DataPanelLocation location) {
        this.location = location;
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

    public DataPanelLocation getLocationJSD() {
        return locationJSD;
    }

    public void setLocationJSD(DataPanelLocation locationJSD) {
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
}
