package com.atlassian.jira.issue;

/**
 * The stand-in's issue: the values of one issue held in memory.
 */
public class IssueImpl implements MutableIssue {
    private Long id;
    private String key;
    private String summary;
    private Long projectId;
    private String issueTypeId;

    public IssueImpl(Long projectId, String issueTypeId) {
        this.projectId = projectId;
        this.issueTypeId = issueTypeId;
    }

    void store(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    @Override
    public String toString() {
        return key;
    }
}
