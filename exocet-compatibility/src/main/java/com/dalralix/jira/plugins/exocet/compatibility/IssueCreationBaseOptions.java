package com.dalralix.jira.plugins.exocet.compatibility;

/**
 * Mutable holder with no validation: each setter stores its value as given, null included. No
 * field is derived from another, so isSubTask and parentIssueId must be set separately by the
 * caller.
 */
public class IssueCreationBaseOptions {

    private String issueTypeId;
    private Long projectId;
    private String linkDirection;
    private Long linkId;
    /**
     * Until set, the String and Long fields are null and both flags are false.
     */
    private boolean isIncomplete;
    private boolean isSubTask;
    private Long parentIssueId;

    /**
     * @return the issueTypeId
     */
    public String getIssueTypeId() {

        return this.issueTypeId;
    }

    /**
     * @param issueTypeId the issueTypeId to set
     */
    public void setIssueTypeId(final String issueTypeId) {

        this.issueTypeId = issueTypeId;
    }

    /**
     * @return the projectId
     */
    public Long getProjectId() {

        return this.projectId;
    }

    /**
     * @param projectId the projectId to set
     */
    public void setProjectId(final Long projectId) {

        this.projectId = projectId;
    }

    /**
     * @return the linkDirection
     */
    public String getLinkDirection() {

        return this.linkDirection;
    }

    /**
     * @param linkDirection the linkDirection to set
     */
    public void setLinkDirection(final String linkDirection) {

        this.linkDirection = linkDirection;
    }

    /**
     * @return the linkId
     */
    public Long getLinkId() {

        return this.linkId;
    }

    /**
     * @param linkId the linkId to set
     */
    public void setLinkId(final Long linkId) {

        this.linkId = linkId;
    }

    /**
     * @return the isIncomplete
     */
    public boolean isIncomplete() {

        // The is-getters pair with setIncomplete and setSubTask, so the JavaBeans property names
        // are incomplete and subTask.
        return this.isIncomplete;
    }

    /**
     * @return the isSubTask
     */
    public boolean isSubTask() {

        return this.isSubTask;
    }

    /**
     * @param isIncomplete the isIncomplete to set
     */
    public void setIncomplete(final boolean isIncomplete) {

        this.isIncomplete = isIncomplete;
    }

    /**
     * @param isSubTask the isSubTask to set
     */
    public void setSubTask(final boolean isSubTask) {

        this.isSubTask = isSubTask;
    }

    /**
     * @param parentIssueId the parentIssueId to set
     */
    public void setParentIssueId(final Long parentIssueId) {
    
        this.parentIssueId = parentIssueId;
    }

    /**
     * @return the parentIssueId
     */
    public Long getParentIssueId() {
    
        return this.parentIssueId;
    }


}
