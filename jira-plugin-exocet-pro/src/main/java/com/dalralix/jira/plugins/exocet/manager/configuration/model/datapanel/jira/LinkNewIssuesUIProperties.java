/*
 * Pair of display strings, an action label and the text for an empty panel. Both are set once in
 * the constructor and only read through getters.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira;

public class LinkNewIssuesUIProperties {

    private String actionLabel;
    private String emptyPanelText;

    public LinkNewIssuesUIProperties(String actionLabel, String emptyPanelText){
        this.actionLabel = actionLabel;
        this.emptyPanelText = emptyPanelText;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getEmptyPanelText() {
        return emptyPanelText;
    }
}
