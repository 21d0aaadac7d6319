/*
 * Pairs a link id string with a LinkDirection, both null until set. LocalJiraDataPanel keeps a
 * list of these as its link type selector.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;

public class LinkType {

    private String linkId;
    private LinkDirection linkDirection;

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }
}
