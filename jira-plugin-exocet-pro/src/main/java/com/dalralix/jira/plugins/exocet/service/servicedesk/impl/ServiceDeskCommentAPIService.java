/*
 * Copies an existing comment onto a target issue and adds service desk comment properties that
 * mark it internal or public. The isPrivate flag decides which property map JSDCommentService
 * supplies. That map, the given author and the source comment's body, creation time and group or
 * role visibility are packed into CommentService parameters, then validated and created through
 * Jira's CommentService. When validation fails, the errors are logged and the source comment is
 * returned in place of a new one.
 */
package com.dalralix.jira.plugins.exocet.service.servicedesk.impl;

import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.visibility.Visibilities;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jsd.api.JSDCommentService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceDeskCommentAPIService {

    private final LogConsumerService logConsumerService;

    private final CommentService commentService;
    private final JSDCommentService jsdCommentService;

    @Autowired
    public ServiceDeskCommentAPIService(LogConsumerService                  logConsumerService,
                                  JSDCommentService jsdCommentService,
                                  @ComponentImport CommentService commentService) {
        this.logConsumerService = logConsumerService;
        this.commentService = commentService;
        this.jsdCommentService = jsdCommentService;
    }

    public Comment createServiceDeskComment(Comment comment, Issue targetIssue, ApplicationUser author, boolean isPrivate) {
        if (isPrivate) {
            return createInternalComment(comment, targetIssue, author);
        } else {
            return createPublicComment(comment, targetIssue, author);
        }
    }
    /**
     * Copies only the body, created date and visibility from the source comment; the author is the
     * one passed in, not the source comment's author, and the issue is the target issue.
     */
    private CommentService.CommentParameters toCommentParameters(Comment comment,
                                                                 Issue targetIssue,
                                                                 ApplicationUser author,
                                                                 Map<String,JSONObject> newProperties) {

        return CommentService.CommentParameters.builder()
                .author(author)
                .body(comment.getBody())
                .issue(targetIssue)
                .created(comment.getCreated())
                .visibility(Visibilities.fromGroupAndRoleId(comment.getGroupLevel(), comment.getRoleLevelId()))
                .commentProperties(newProperties)
                .build();
    }

    /**
     * Validation has to come first because create takes the validation result; the false argument
     * tells Jira not to dispatch an issue event for the new comment.
     */
    private Comment createComment (Comment comment, ApplicationUser author, CommentService.CommentParameters newCommentParams) {
        CommentService.CommentCreateValidationResult commentCreateValidationResult = commentService.validateCommentCreate(author, newCommentParams);
        if (commentCreateValidationResult.isValid()) {
            return commentService.create(author, commentCreateValidationResult, false);
        }
        logConsumerService.error("Error while creating a JSD Comment:" + commentCreateValidationResult.getErrorCollection().getErrorMessages());
        return comment;
    }
    /**
     * The internal and public variants differ only in which property map JSDCommentService builds.
     */
    private Comment createInternalComment(Comment comment, Issue targetIssue, ApplicationUser author) {
        return createComment(comment, author, toCommentParameters(comment, targetIssue,author,
                jsdCommentService.createPrivateJSDCommentProperties()));
    }

    private Comment createPublicComment(Comment comment, Issue targetIssue, ApplicationUser author) {
        return createComment(comment, author, toCommentParameters(comment, targetIssue,author,
                jsdCommentService.createPublicJSDCommentProperties()));
    }

}
