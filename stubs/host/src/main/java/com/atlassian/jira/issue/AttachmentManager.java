/*
 * Keeps attachment records in an in-memory map and their files in a temporary folder that the
 * constructor makes, where the host keeps them in its database and attachment store, so nothing
 * outlives the process; the constructor also hands itself to the issue manager, which then answers
 * an issue's attachment list from here.
 */
package com.atlassian.jira.issue;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.attachment.Attachment;
import com.atlassian.jira.issue.attachment.CreateAttachmentParamsBean;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.io.InputStreamConsumer;
import com.atlassian.jira.web.util.AttachmentException;
import io.atlassian.fugue.Either;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's attachment manager (Jira 8 form): attachments are files in a temporary
 * folder, indexed in memory. It registers with the issue manager, whose issues list their
 * attachments here.
 */
public class AttachmentManager {
    private final IssueManager issueManager;
    private final File folder;
    private final Map<Long, Attachment> attachments = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public AttachmentManager(IssueManager issueManager) {
        this.issueManager = issueManager;
        try {
            this.folder = Files.createTempDirectory("attachments").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        issueManager.setAttachmentManager(this);
    }

    public Attachment createAttachment(File source, String filename, String contentType, ApplicationUser author, Issue issue) throws IOException {
        return store(source, filename, contentType, author, issue, new Date(), true);
    }

    /**
     * Creates the attachment described by the bean; its file is copied or moved into the
     * attachment folder. The result is the change item that records the new attachment.
     */
    public ChangeItemBean createAttachment(CreateAttachmentParamsBean bean) throws AttachmentException {
        if (bean.getFile() == null || !bean.getFile().isFile()) {
            throw new AttachmentException("No file to attach: " + bean.getFile());
        }
        if (bean.getIssue() == null || bean.getIssue().getId() == null || issueManager.getIssueObject(bean.getIssue().getId()) == null) {
            throw new AttachmentException("No issue to attach " + bean.getFilename() + " to");
        }
        try {
            Date created = bean.getCreatedTime() == null ? new Date() : bean.getCreatedTime();
            Attachment attachment = store(bean.getFile(), bean.getFilename(), bean.getContentType(), bean.getAuthor(), bean.getIssue(), created,
                    bean.getCopySourceFile());
            return new ChangeItemBean("jira", "Attachment", null, null, attachment.getId().toString(), attachment.getFilename());
        } catch (IOException e) {
            throw new AttachmentException("Could not store " + bean.getFilename() + ": " + e.getMessage(), e);
        }
    }

    private Attachment store(File source, String filename, String contentType, ApplicationUser author, Issue issue, Date created,
                             boolean copy) throws IOException {
        long id = nextId.getAndIncrement();
        File target = new File(folder, Long.toString(id));
        if (copy) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Attachment attachment = new Attachment(id, issue.getId(), filename, contentType, author == null ? null : author.getKey(), created, target);
        attachments.put(id, attachment);
        return attachment;
    }

    public Attachment getAttachment(Long id) {
        return attachments.get(id);
    }

    public List<Attachment> getAttachments(Issue issue) {
        return attachments.values().stream().filter(a -> a.getIssueId().equals(issue.getId())).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Hands the attachment's content to the consumer and returns what the consumer makes of it. */
    public <T> T streamAttachmentContent(Attachment attachment, InputStreamConsumer<T> consumer) throws IOException {
        try (InputStream in = Files.newInputStream(attachment.getFile().toPath())) {
            return consumer.withInputStream(in);
        }
    }

    public void deleteAttachment(Attachment attachment) throws RemoveException {
        if (attachments.remove(attachment.getId()) == null) {
            throw new RemoveException("No attachment with id " + attachment.getId());
        }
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
