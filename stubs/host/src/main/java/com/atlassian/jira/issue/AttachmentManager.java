package com.atlassian.jira.issue;

import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.user.ApplicationUser;
import io.atlassian.fugue.Either;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's attachment manager (Jira 8 form): attachments are files in a temporary
 * folder, indexed in memory.
 */
public class AttachmentManager {
    private final IssueManager issueManager;
    private final File folder;
    private final Map<Long, Attachment> attachments = new LinkedHashMap<>();
    private long nextId = 1;

    public AttachmentManager(IssueManager issueManager) {
        this.issueManager = issueManager;
        try {
            this.folder = Files.createTempDirectory("attachments").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Attachment createAttachment(File source, String filename, String contentType, ApplicationUser author, Issue issue) throws IOException {
        long id = nextId++;
        File target = new File(folder, Long.toString(id));
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Attachment attachment = new Attachment(id, issue.getId(), filename, contentType, author == null ? null : author.getKey(), target);
        attachments.put(id, attachment);
        return attachment;
    }

    public Attachment getAttachment(Long id) {
        return attachments.get(id);
    }

    public List<Attachment> getAttachments(Issue issue) {
        return attachments.values().stream().filter(a -> a.getIssueId().equals(issue.getId())).collect(Collectors.toCollection(ArrayList::new));
    }

    public void deleteAttachment(Attachment attachment) {
        attachments.remove(attachment.getId());
        attachment.getFile().delete();
    }

    public Either<AttachmentError, Attachment> copyAttachment(Attachment attachment, ApplicationUser author, String newIssueKey) {
        Issue target = issueManager.getIssueObject(newIssueKey);
        if (target == null) {
            return Either.left(new AttachmentError("copy failed", new IllegalArgumentException("No issue with key " + newIssueKey)));
        }
        try {
            return Either.right(createAttachment(attachment.getFile(), attachment.getFilename(), attachment.getMimetype(), author, target));
        } catch (IOException e) {
            return Either.left(new AttachmentError("copy failed", e));
        }
    }
}
