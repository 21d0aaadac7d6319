/*
 * Carries the outcome of resolving a local Jira target: the chosen project, category and its
 * projects, issue type, link type and direction, the source issue id and subtask flag, plus the
 * form display settings and post-function validity. LocalIssueTargetResolutionService fills it in
 * resolveLocalIssueTarget and reads it back in createTargetIssue.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;

import java.util.List;

public class LocalIssueTargetResult extends TargetResult {

    private Long projectId;
    private Long categoryId;
    /**
     * Projects of the configured category as id/name entities; set to an empty list, not null, by
     * the resolution service when no category is configured.
     */
    private List<AtlassianEntity> projectsForCategory;
    private String issueTypeId;
    /**
     * Defaults to false; when true, createTargetIssue sets the source issue as the parent.
     */
    private boolean isSubtask;
    private Long sourceIssueId;
    private Long linkId;
    private LinkDirection linkDirection;
    private IssueFieldDisplayConfiguration issueFieldDisplayConfiguration;
    private boolean isValidForPostFunction;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public List<AtlassianEntity> getProjectsForCategory() {
        return projectsForCategory;
    }

    public void setProjectsForCategory(List<AtlassianEntity> projectsForCategory) {
        this.projectsForCategory = projectsForCategory;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public LinkDirection getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(LinkDirection linkDirection) {
        this.linkDirection = linkDirection;
    }

    public boolean isSubtask() {
        return isSubtask;
    }

    public void setIsSubtask(boolean isSubtask) {
        this.isSubtask = isSubtask;
    }

    public Long getSourceIssueId() {
        return sourceIssueId;
    }

    public void setSourceIssueId(Long sourceIssueId) {
        this.sourceIssueId = sourceIssueId;
    }

    /**
     * Created on first access, so callers can set display options without a null check, and
     * repeated calls return the same instance.
     */
    public IssueFieldDisplayConfiguration getIssueFieldDisplayConfiguration() {
        if (issueFieldDisplayConfiguration == null) {
            issueFieldDisplayConfiguration = new IssueFieldDisplayConfiguration();
        }
        return issueFieldDisplayConfiguration;
    }

    public void setIssueFieldDisplayConfiguration(IssueFieldDisplayConfiguration issueFieldDisplayConfiguration) {
        this.issueFieldDisplayConfiguration = issueFieldDisplayConfiguration;
    }

    public boolean isValidForPostFunction() {
        return isValidForPostFunction;
    }

    public void setIsValidForPostFunction(boolean isValidForPostFunction) {
        this.isValidForPostFunction = isValidForPostFunction;
    }
}
