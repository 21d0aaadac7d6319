package com.dalralix.jira.plugins.exocet.webwork.clone.dto;

/**
 * One linked issue offered in the clone form. The id names the form checkbox, the status is the
 * status icon HTML, and the resolution is only a marker set when the issue is resolved.
 */
public class LinkedIssueDto {
    private String id;
    private String key;
    private String status;
    private String summary;
    private String resolution;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSummary() {
        return summary;
    }

    public String getResolution() {
        return resolution;
    }
}
