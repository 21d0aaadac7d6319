package com.atlassian.jira.issue.comments;

import com.atlassian.jira.event.issue.IssueEventManager;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's comment manager: the comments of every issue, with the properties given
 * to them, kept in memory. A comment created with its event sends the issue-commented event.
 */
public class CommentManager {
    private final IssueManager issueManager;
    private final IssueEventManager issueEventManager;
    private final Map<Long, Comment> comments = new ConcurrentSkipListMap<>();
    private final Map<Long, Map<String, JSONObject>> properties = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public CommentManager(IssueManager issueManager, IssueEventManager issueEventManager) {
        this.issueManager = issueManager;
        this.issueEventManager = issueEventManager;
    }

    /** Comments on a missing issue or without a body are refused with an IllegalArgumentException. */
    public Comment create(Issue issue, ApplicationUser author, ApplicationUser updateAuthor, String body, String groupLevel, Long roleLevelId,
                          Date created, Date updated, boolean dispatchEvent) {
        return create(issue, author, updateAuthor, body, groupLevel, roleLevelId, created, updated, Collections.emptyMap(), dispatchEvent);
    }

    /** A comment with properties (by name, each a JSON object), kept with it. */
    public Comment create(Issue issue, ApplicationUser author, ApplicationUser updateAuthor, String body, String groupLevel, Long roleLevelId,
                          Date created, Date updated, Map<String, JSONObject> commentProperties, boolean dispatchEvent) {
        if (issue == null || issue.getId() == null || issueManager.getIssueObject(issue.getId()) == null) {
            throw new IllegalArgumentException("Comments must be added to an existing issue");
        }
        if (body == null || body.trim().isEmpty()) {
            throw new IllegalArgumentException("A comment needs a body");
        }
        Date now = new Date();
        Date createdDate = created == null ? now : created;
        Comment comment = new Comment(nextId.getAndIncrement(), issueManager.getIssueObject(issue.getId()), author,
                updateAuthor == null ? author : updateAuthor, body, groupLevel, roleLevelId, createdDate, updated == null ? createdDate : updated);
        comments.put(comment.getId(), comment);
        properties.put(comment.getId(), new HashMap<>(commentProperties));
        if (dispatchEvent) {
            issueEventManager.dispatchRedundantEvent(EventType.ISSUE_COMMENTED_ID, comment.getIssue(), author, comment, null, null,
                    Collections.singletonMap("eventsource", "action"), true, false);
        }
        return comment;
    }

    /** The properties of the comment, by name; none for a comment made without. */
    public Map<String, JSONObject> getProperties(Comment comment) {
        return properties.getOrDefault(comment.getId(), Collections.emptyMap());
    }

    /** The issue's comments, oldest first. */
    public List<Comment> getComments(Issue issue) {
        return comments.values().stream().filter(c -> Objects.equals(c.getIssue().getId(), issue.getId()))
                .sorted((a, b) -> a.getCreated().compareTo(b.getCreated())).collect(Collectors.toList());
    }
}
