package com.atlassian.jira.bc.issue.comment;

import com.atlassian.jira.bc.issue.visibility.Visibility;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.util.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's comment service: checks a comment's parameters, then creates it, with its
 * properties, through the comment manager.
 */
public class CommentService {
    private final CommentManager commentManager;

    public CommentService(CommentManager commentManager) {
        this.commentManager = commentManager;
    }

    /** Valid when there is an issue, an author and a body. */
    public CommentCreateValidationResult validateCommentCreate(ApplicationUser user, CommentParameters parameters) {
        ErrorCollection errors = new SimpleErrorCollection();
        // Unlike the host's service, this one checks no permission to comment, no visibility and
        // no body length; it checks only for an issue, an author and a body.
        if (parameters.issue == null) {
            errors.addErrorMessage("No issue to comment on.");
        }
        if (parameters.author == null && user == null) {
            errors.addErrorMessage("A comment needs an author.");
        }
        if (parameters.body == null || parameters.body.trim().isEmpty()) {
            errors.addError("comment", "A comment needs a body.");
        }
        return new CommentCreateValidationResult(parameters, errors);
    }

    public Comment create(ApplicationUser user, CommentCreateValidationResult validationResult, boolean dispatchEvent) {
        if (!validationResult.isValid()) {
            throw new IllegalStateException("The comment cannot be created: " + validationResult.getErrorCollection());
        }
        CommentParameters parameters = validationResult.parameters;
        ApplicationUser author = parameters.author == null ? user : parameters.author;
        Visibility visibility = parameters.visibility;
        return commentManager.create(parameters.issue, author, author, parameters.body,
                visibility == null ? null : visibility.getGroupLevel(), visibility == null ? null : visibility.getRoleLevelId(),
                parameters.created, parameters.created, parameters.commentProperties, dispatchEvent);
    }

    /** Stand-in for the outcome of a comment validation. */
    public static class CommentCreateValidationResult {
        private final CommentParameters parameters;
        private final ErrorCollection errorCollection;

        CommentCreateValidationResult(CommentParameters parameters, ErrorCollection errorCollection) {
            this.parameters = parameters;
            this.errorCollection = errorCollection;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }
    }

    /** Stand-in for the parameters of a new comment. */
    public static class CommentParameters {
        private final ApplicationUser author;
        private final String body;
        private final Issue issue;
        private final Date created;
        private final Visibility visibility;
        private final Map<String, JSONObject> commentProperties;

        private CommentParameters(CommentParametersBuilder builder) {
            this.author = builder.author;
            this.body = builder.body;
            this.issue = builder.issue;
            this.created = builder.created;
            this.visibility = builder.visibility;
            this.commentProperties = builder.commentProperties;
        }

        public static CommentParametersBuilder builder() {
            return new CommentParametersBuilder();
        }

        /** Stand-in for the builder of comment parameters. */
        public static class CommentParametersBuilder {
            private ApplicationUser author;
            private String body;
            private Issue issue;
            private Date created;
            private Visibility visibility;
            private Map<String, JSONObject> commentProperties = new HashMap<>();

            public CommentParametersBuilder author(ApplicationUser author) {
                this.author = author;
                return this;
            }

            public CommentParametersBuilder body(String body) {
                this.body = body;
                return this;
            }

            public CommentParametersBuilder issue(Issue issue) {
                this.issue = issue;
                return this;
            }

            public CommentParametersBuilder created(Date created) {
                this.created = created;
                return this;
            }

            public CommentParametersBuilder visibility(Visibility visibility) {
                this.visibility = visibility;
                return this;
            }

            /** The properties that go with the comment, by name. */
            public CommentParametersBuilder commentProperties(Map<String, JSONObject> commentProperties) {
                this.commentProperties = commentProperties;
                return this;
            }

            public CommentParameters build() {
                return new CommentParameters(this);
            }
        }
    }
}
