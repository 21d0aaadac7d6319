/*
 * Groups linked issues in one mutable bean: a list of LinkedIssueDto entries paired with one link
 * direction string for the whole group, exposed through plain getters and setters.
 */
package com.dalralix.jira.plugins.exocet.webwork.clone.dto;

import java.util.List;

public class ListIssuesLinkedByTypeDto {
    private List<LinkedIssueDto> linkedIssues;
    private String linkDirection;

    public List<LinkedIssueDto> getLinkedIssues() {
        return linkedIssues;
    }

    public void setLinkedIssues(List<LinkedIssueDto> linkedIssues) {
        this.linkedIssues = linkedIssues;
    }

    public String getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(String linkDirection) {
        this.linkDirection = linkDirection;
    }
}
