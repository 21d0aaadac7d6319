/*
 * Holds the data for a clone action as a plain mutable bean. It carries an id, a suggested
 * summary, subtask entries, and linked issues grouped into ListIssuesLinkedByTypeDto entries, and
 * exposes each of these through a getter and setter pair.
 */
package com.dalralix.jira.plugins.exocet.webwork.clone.dto;

import java.util.List;

public class CloneActionDto {
    private String id;
    private String suggestedSummary;
    private List<SubtasksDto> listSubtasksDto;
    private List<ListIssuesLinkedByTypeDto> ListIssuesLinkedByType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuggestedSummary() {
        return suggestedSummary;
    }

    public void setSuggestedSummary(String suggestedSummary) {
        this.suggestedSummary = suggestedSummary;
    }

    public List<SubtasksDto> getListSubtasksDto() {
        return listSubtasksDto;
    }

    public void setListSubtasksDto(List<SubtasksDto> listSubtasksDto) {
        this.listSubtasksDto = listSubtasksDto;
    }

    public List<ListIssuesLinkedByTypeDto> getListIssuesLinkedByType() {
        return ListIssuesLinkedByType;
    }

    public void setListIssuesLinkedByType(List<ListIssuesLinkedByTypeDto> listIssuesLinkedByType) {
        // The parameter differs from the field only in the case of its first letter, so this
        // assignment without a qualifier writes the field.
        ListIssuesLinkedByType = listIssuesLinkedByType;
    }
}
