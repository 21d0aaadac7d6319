package com.dalralix.jira.plugins.exocet.service.remote.jira.model.postmethod.response;

import com.atlassian.jira.util.ErrorCollection;

/**
 * Issue created on a remote Jira, as reported back to the caller: id, key and browse URL, plus the
 * errors of the later source issue update, which stay null when that update did not fail.
 */
public class RemoteIssue {

    private String id;

    private String key;

    private String url;

    private ErrorCollection updateSourceIssueFieldsError;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Empty when no application link matched the instance.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdateSourceIssueFieldsError(ErrorCollection updateSourceIssueFieldsError) {
        this.updateSourceIssueFieldsError = updateSourceIssueFieldsError;
    }
}
