package com.atlassian.jira.issue.attachment;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the description of an attachment to create: the file with its name and type, the
 * author, the issue, the creation date and whether the file is copied or moved.
 */
public class CreateAttachmentParamsBean {
    private final File file;
    private final String filename;
    private final String contentType;
    private final ApplicationUser author;
    private final Issue issue;
    private final Date createdTime;
    private final boolean copySourceFile;

    /**
     * The zip, thumbnailable and attachmentProperties arguments are dropped in this stub, while
     * the host's bean keeps them and returns them through getters.
     */
    public CreateAttachmentParamsBean(File file, String filename, String contentType, ApplicationUser author, Issue issue, Boolean zip,
                                      Boolean thumbnailable, Map<String, Object> attachmentProperties, Date createdTime,
                                      Boolean copySourceFile) {
        this.file = file;
        this.filename = filename;
        this.contentType = contentType;
        this.author = author;
        this.issue = issue;
        this.createdTime = createdTime;
        this.copySourceFile = Boolean.TRUE.equals(copySourceFile);
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public String getContentType() {
        return contentType;
    }

    public ApplicationUser getAuthor() {
        return author;
    }

    public Issue getIssue() {
        return issue;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public boolean getCopySourceFile() {
        return copySourceFile;
    }
}
