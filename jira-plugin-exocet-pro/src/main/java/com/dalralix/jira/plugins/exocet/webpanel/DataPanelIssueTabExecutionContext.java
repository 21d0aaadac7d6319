/*
 * Mutable holder for what an issue tab rendering needs: the issue, base URL, data panel id and
 * target type. Fields start null and are set only through the setters, with no validation.
 */
package com.dalralix.jira.plugins.exocet.webpanel;

import com.atlassian.jira.issue.Issue;

/**
 * Data panel issue tab context.
 */
public class DataPanelIssueTabExecutionContext {
    private Issue issue;
    private String baseUrl;
    /**
     * Boxed Integer, so an unset id stays null instead of zero.
     */
    private Integer dataPanelId;
    private String targetType;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public Issue getIssue()
    {
        return issue;
    }

    public String getTargetType()
    {
        return targetType;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public void setIssue(Issue issue)
    {
        this.issue = issue;
    }

    public void setTargetType(String targetType)
    {
        this.targetType = targetType;
    }

    public Integer getDataPanelId() {
        return dataPanelId;
    }

    public void setDataPanelId(Integer dataPanelId) {
        this.dataPanelId = dataPanelId;
    }
}
