package com.dalralix.jira.plugins.exocet.service.remote.jira.model;

/**
 * One attachment as the remote Jira describes it after an upload. Only the file name is mapped.
 */
public class JiraAttachment {

    private String filename;

    public String getFilename() {
        return filename;
    }
}
