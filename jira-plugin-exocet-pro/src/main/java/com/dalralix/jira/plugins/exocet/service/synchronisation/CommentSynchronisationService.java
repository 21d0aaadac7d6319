/*
 * Creates a copy of a source comment on a synchronisation task's target issue and supports
 * choosing the user who authors such copies in service desk projects. synchroniseComment picks
 * between a plain comment copy and a service desk comment, based on the target project's type and
 * on whether service desk is active. For service desk targets, syncJsdComment works out the author
 * and whether the comment is private. It uses the synchronisation's comment visibility mode, the
 * original author's permissions, and a configured fallback author that getJSDUserById validates.
 * searchJSDUsers and getUserById serve the selection of that fallback author, returning results or
 * an error collection wrapped in Either.
 */
package com.dalralix.jira.plugins.exocet.service.synchronisation;

import com.atlassian.fugue.Either;
import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.issue.comments.Comment;
import com.atlassian.jira.issue.comments.CommentManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.FieldEntity;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.servicedesk.ServiceDeskAccessService;
import com.dalralix.jira.plugins.exocet.service.synchronisation.execution.LocalIssueSynchronisationTask;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommentSynchronisationService {
    private final CommentManager commentManager;
    private final UserSearchService userSearchService;
    private final UserManager userManager;
    private final ServiceDeskAccessService serviceDeskAccessService;
    private final PermissionManager permissionManager;
    private final I18nHelper i18nHelper;
    private final LogConsumerService logConsumerService;

    @Autowired
    public CommentSynchronisationService(@ComponentImport final CommentManager commentManager,
                                         final ServiceDeskAccessService serviceDeskAccessService,
                                         final LogConsumerService logConsumerService,
                                         @ComponentImport final UserSearchService userSearchService,
                                         @ComponentImport final UserManager userManager,
                                         @ComponentImport final PermissionManager permissionManager,
                                         final I18nHelper i18nHelper
    ) {
        this.commentManager = commentManager;
        this.serviceDeskAccessService = serviceDeskAccessService;
        this.logConsumerService = logConsumerService;
        this.userSearchService = userSearchService;
        this.userManager = userManager;
        this.permissionManager = permissionManager;
        this.i18nHelper = i18nHelper;
    }

    /**
     * The service desk path is taken only when the target project's type is a service desk type
     * and service desk is active. Otherwise the copy keeps the original author, update author,
     * body, group and role visibility, and creation and update timestamps.
     */
    public Comment synchroniseComment(final LocalIssueSynchronisationTask task) {
        final Comment comment = task.getIssueChangeContext().getComment();

        if (this.serviceDeskAccessService.isJSDProject(task.getTargetIssue().getProjectObject().getProjectTypeKey().getKey())
                && this.serviceDeskAccessService.isServiceDeskActive()) {
            return syncJsdComment(task, comment);
        }
        else {
            return commentManager.create(task.getTargetIssue(), comment.getAuthorApplicationUser(),
                    comment.getUpdateAuthorApplicationUser(),
                    comment.getBody(), comment.getGroupLevel(), comment.getRoleLevelId(), comment.getCreated(),
                    comment.getUpdated(), false);
        }

    }

    /**
     * Finds matching users and keeps only those the service desk access service accepts, so fewer
     * users may come back than the search returned. Each entity's id is the numeric user id as a
     * string, which getUserById later parses. Only a Right is ever returned.
     */
    public Either<ErrorCollection, List<FieldEntity>> searchJSDUsers(final String query) {
        final List<FieldEntity> result = Lists.newArrayList();

        final List<ApplicationUser> users = findJSDUsers(query);

        FieldEntity fe;
        for(final ApplicationUser user : users) {
            fe = new FieldEntity(user.getId().toString(), user.getDisplayName());
            if(this.serviceDeskAccessService.canUserAccessApplication(user)) result.add(fe);
        }
        return Either.right(result);
    }

    /**
     * Validates the id with the same rules applied to a synchronisation's comment author: the user
     * must exist, be active and have service desk access. The first failure's translated message
     * is returned as a Left. Passing null as the synchronisation leaves the name blank in the
     * warning logs.
     */
    public Either<ErrorCollection, FieldEntity> getUserById(final String id) {
        final Either<ErrorCollection, ApplicationUser> appUser = getJSDUserById(id, null);
        if (appUser.isLeft()) {
            return Either.left(appUser.left().get());
        }
        final ApplicationUser applicationUser = appUser.right().get();

        final FieldEntity result = new FieldEntity(id, applicationUser.getDisplayName());
        return Either.right(result);
    }

    /**
     * A comment starts private under the original author and changes only as follows. In PUBLIC
     * mode, it is public under the original author if that author has add-comment permission on
     * the target project and service desk access. Otherwise it is public under the configured
     * author when that author passes getJSDUserById, and stays private under the original author
     * when it does not. In AUTHOR mode, it is public only when the original author passes both
     * checks, with no fallback. Any other mode leaves it private. Example: in PUBLIC mode, an
     * author without service desk access and an active, licensed configured user give a public
     * comment by the configured user.
     */
    private Comment syncJsdComment(final LocalIssueSynchronisationTask task, final Comment comment) {
        final Synchronisation sync = task.getSynchronisation();
        boolean isPrivate = true;
        ApplicationUser author = comment.getAuthorApplicationUser();
        final boolean commentCreatorHasJSDAccess = this.serviceDeskAccessService.canUserAccessApplication(author);
        final boolean commentCreatorHasProjectPermission = this.permissionManager.hasPermission(ProjectPermissions.ADD_COMMENTS, task.getTargetIssue().getProjectObject(), author);
        final CommentVisibilitySyncMode commentVisibility = sync.getCommentVisibilitySyncMode();

        switch (commentVisibility) {
            case PUBLIC:
                if(commentCreatorHasProjectPermission && commentCreatorHasJSDAccess) {
                    isPrivate = false;
                }
                else {
                    // The configured author is checked only for existence, active state and
                    // service desk access.
                    final Either<ErrorCollection, ApplicationUser> authorFromSync = getJSDUserById(sync.getCommentAuthor(), sync);
                    if(authorFromSync.isRight()) {
                        isPrivate = false;
                        author = authorFromSync.right().get();
                    }
                }
                break;
            case AUTHOR:
                if(commentCreatorHasProjectPermission && commentCreatorHasJSDAccess) {
                    isPrivate = false;
                }
                break;
        }
        return serviceDeskAccessService.createServiceDeskComment(
                comment,
                task.getTargetIssue(),
                author,
                isPrivate
        );
    }

    /**
     * Checks run in order: the user exists, is active, and has service desk access. The first
     * check that fails logs a warning naming the synchronisation, blank when sync is null, and
     * returns a Left with the matching translated message. The id must parse as a decimal long, or
     * Long.valueOf throws before any check runs.
     */
    private Either<ErrorCollection, ApplicationUser> getJSDUserById(final String id, final Synchronisation sync) {
        final Optional<ApplicationUser> userById = this.userManager.getUserById(Long.valueOf(id));

        if(!userById.isPresent()) {
            this.logConsumerService.warn(
                    "User selected as author (id="+id+") of sync comment in Synchronisation <"+(sync != null ? sync.getName() : "")+"> does not exists - use the original reporter. Comment won't be visible by customers."
            );
            return ExocetErrorCollection.error(this.getText("exocet.admin.synchronisations.edit.target.comment.savedUserDoesNotExist")).toLeft();
        }

        final ApplicationUser applicationUser = userById.get();

        if(!applicationUser.isActive()) {
            this.logConsumerService.warn(
                    "User selected as author (id="+id+") of sync comment in Synchronisation <"+(sync != null ? sync.getName() : "")+"> is not active anymore - use the original reporter. Comment won't be visible by customers."
            );
            return ExocetErrorCollection.error(this.getText("exocet.admin.synchronisations.edit.target.comment.savedUserNotActive")).toLeft();
        }

        if(!this.serviceDeskAccessService.canUserAccessApplication(applicationUser)) {
            this.logConsumerService.warn(
                    "User selected as author (id="+id+") of sync comment in Synchronisation <"+(sync != null ? sync.getName() : "")+"> does not have a JSD licence. Comment won't be visible by customers."
            );
            return ExocetErrorCollection.error(this.getText("exocet.admin.synchronisations.edit.target.comment.savedUserNoMoreJsdAccess")).toLeft();
        }

        return Either.right(applicationUser);
    }

    /**
     * Search parameters are passed by position, and the trailing 20 limits how many users come
     * back.
     */
    private List<ApplicationUser> findJSDUsers(final String query) {
        UserSearchParams usp = new UserSearchParams(true, true, false, true, null, null, null, 20);

        return this.userSearchService.findUsers(query, usp);
    }

    /**
     * Resolves message keys through the injected I18nHelper; getJSDUserById uses it to build its
     * error messages.
     */
    protected String getText(final String key) {
        return this.i18nHelper.getText(key);
    }
}
