package com.atlassian.jira.issue.comments;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Date;
import java.util.Objects;

/**
 * Stand-in for a comment on an issue: its body, authors, dates and the group or project role it
 * is restricted to.
 */
public class Comment {
    private final Long id;
    private final Issue issue;
    private final ApplicationUser author;
    private final ApplicationUser updateAuthor;
    private final String body;
    private final String groupLevel;
    private final Long roleLevelId;
    private final Date created;
    private final Date updated;

    /**
     * Jira declares Comment as an interface, but this stub is a concrete class that takes every
     * value through this constructor.
     */
    public Comment(Long id, Issue issue, ApplicationUser author, ApplicationUser updateAuthor, String body, String groupLevel,
                   Long roleLevelId, Date created, Date updated) {
        this.id = id;
        this.issue = issue;
        this.author = author;
        this.updateAuthor = updateAuthor;
        this.body = body;
        this.groupLevel = groupLevel;
        this.roleLevelId = roleLevelId;
        this.created = created;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public Issue getIssue() {
        return issue;
    }

    public ApplicationUser getAuthorApplicationUser() {
        return author;
    }

    public ApplicationUser getUpdateAuthorApplicationUser() {
        return updateAuthor;
    }

    public String getBody() {
        return body;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public Long getRoleLevelId() {
        return roleLevelId;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && Objects.equals(id, ((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return body;
    }
}
