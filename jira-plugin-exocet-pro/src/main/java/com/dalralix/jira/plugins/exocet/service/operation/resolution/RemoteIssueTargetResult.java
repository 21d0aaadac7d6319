/*
 * Carries what resolving a remote Jira issue target produced: application id, project, category,
 * issue type, the link flag and a display configuration, on top of the messages TargetResult
 * collects. A field left null marks a value that could not be resolved, and the two post-function
 * methods read the same three fields (application, project, issue type) to decide whether the
 * operation can run and which names to report.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

public class RemoteIssueTargetResult extends TargetResult {
    private String applicationId;

    private Long projectId;
    private Long categoryId;
    
    private String issueTypeId;

    private boolean hasLink;
    
    private RemoteIssueFieldDisplayConfiguration remoteIssueFieldDisplayConfiguration;
    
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

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }


    public boolean isHasLink() {
        return hasLink;
    }

    public void setHasLink(boolean hasLink) {
        this.hasLink = hasLink;
    }

    /**
     * Created on first access so resolution code can set display flags without null checks; a null
     * passed to the setter is replaced by a fresh default configuration on the next get.
     */
    public RemoteIssueFieldDisplayConfiguration getRemoteIssueFieldDisplayConfiguration() {
        if (remoteIssueFieldDisplayConfiguration == null) {
            remoteIssueFieldDisplayConfiguration = new RemoteIssueFieldDisplayConfiguration();
        }
        return remoteIssueFieldDisplayConfiguration;
    }

    public void setRemoteIssueFieldDisplayConfiguration(RemoteIssueFieldDisplayConfiguration remoteIssueFieldDisplayConfiguration) {
        this.remoteIssueFieldDisplayConfiguration = remoteIssueFieldDisplayConfiguration;
    }

    public boolean canBeExecutedInPostFunction(){
        return applicationId != null && projectId != null && issueTypeId != null;
    }
    
    /**
     * Appends a space-padded label for each null field, e.g. project and issue type missing gives
     * " 'Project'  'Issue type' "; the result is an empty string when all three are set.
     */
    public String getMissingParametersNamesForPostFunction(){
        String result = "";
        if(applicationId == null) result+=" 'Target' ";
        if(projectId == null) result+=" 'Project' ";
        if(issueTypeId == null) result+=" 'Issue type' ";
        
        return result;
    }
}
