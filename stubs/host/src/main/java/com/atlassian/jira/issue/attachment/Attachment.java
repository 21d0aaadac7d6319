package com.atlassian.jira.issue.attachment;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Stand-in for an issue attachment: its data is a file in the stand-in's attachment folder.
 */
public class Attachment {
    private final Long id;
    private final Long issueId;
    private final String filename;
    private final String mimetype;
    private final String authorKey;
    private final Timestamp created;
    private final File file;

    public Attachment(Long id, Long issueId, String filename, String mimetype, String authorKey, Date created, File file) {
        this.id = id;
        this.issueId = issueId;
        this.filename = filename;
        this.mimetype = mimetype;
        this.authorKey = authorKey;
        this.created = new Timestamp(created.getTime());
        this.file = file;
    }

    public Long getId() {
        return id;
    }

    public Long getIssueId() {
        return issueId;
    }

    public String getFilename() {
        return filename;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getAuthorKey() {
        return authorKey;
    }

    /**
     * Read from the file on each call, so a missing file gives 0; the host returns the size stored
     * with the attachment.
     */
    public Long getFilesize() {
        return file.length();
    }

    public Timestamp getCreated() {
        return created;
    }

    /**
     * Decided here by the ".zip" name ending alone; the host returns the stored zip flag.
     */
    public Boolean isZip() {
        return filename.toLowerCase().endsWith(".zip");
    }

    public Boolean isThumbnailable() {
        return mimetype != null && mimetype.startsWith("image/");
    }

    public File getFile() {
        return file;
    }
}
