/*
 * Fixed set of panel placements, each tied to a lowercase hyphenated string id that fromId maps
 * back to its constant.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel;

public enum DataPanelLocation {

    ISSUE_VIEW_LEFT("issue-view-left"),
    ISSUE_VIEW_RIGHT("issue-view-right"),
    ISSUE_TAB("issue-tab"),
    JSD_RIGHT_COLUMN("jsd-right-column"),
    JSD_FOOTER("jsd-footer");

    DataPanelLocation(String id) {
        this.id = id;
    }

    /**
     * Linear scan over values() with case-sensitive equals: "issue-tab" gives ISSUE_TAB, but
     * "Issue-Tab", an unknown id or null all give null rather than an exception.
     */
    public static DataPanelLocation fromId(String id) {
        for (DataPanelLocation dataPanelLocation : values()) {
            if (dataPanelLocation.id.equals(id)) {
                return dataPanelLocation;
            }
        }
        return null;
    }

    String id;

    public String getId() {
        return id;
    }
}
