/*
 * Validates a synchronisation configuration, choosing the remote or local rule set by whether an
 * instance id is given. The remote path asks RemoteJiraService for the application link behind
 * that id and forbids link-type and target-JQL settings; the local path requires a link type
 * selector and, for public comment syncing, a comment author. Both paths add every failure to one
 * collection, and both apply the shared 400-character name limit.
 */
package com.dalralix.jira.plugins.exocet.service.configuration.validation;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.CommentVisibilitySyncMode;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.synchronisation.Synchronisation;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SynchronisationModelValidationService extends ValidationService<Synchronisation> {
    private final RemoteJiraService remoteJiraService;

    @Autowired
    public SynchronisationModelValidationService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext, RemoteJiraService remoteJiraService) {
        super(jiraAuthenticationContext);
        this.remoteJiraService = remoteJiraService;
    }

    @Override
    public Option<ErrorCollection> validate(Synchronisation model) {
        // Only a non-blank id selects the remote path: an id of "  " trims to length 0 and is
        // validated as local.
        if (model.getInstanceId() != null && model.getInstanceId().trim().length() > 0) {
            return validateRemoteSynchronisation(model);
        } else {
            return validateLocalSynchronisation(model);
        }
    }

    private Option<ErrorCollection> validateRemoteSynchronisation(Synchronisation model) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        // An id with no matching application link is an error, but the remaining checks still run.
        Option<ApplicationLink> jiraLink = remoteJiraService.getJiraLink(model.getInstanceId());
        if (jiraLink.isEmpty()) {
            errorCollection.addErrorMessage(getError("exocet.admin.validation.synchronisation.unknown.remote.jira"));
        }

        // A remote synchronisation must leave the link type selector empty and have no target JQL;
        // whitespace-only JQL counts as absent.
        if (!model.getLinkTypeSelector().isEmpty()) {
            errorCollection.addErrorMessage(getError("exocet.admin.validation.synchronisation.remote.cannot.have.link"));
        }
        if (model.getTargetJql() != null && model.getTargetJql().trim().length() > 0) {
            errorCollection.addErrorMessage(getError("exocet.admin.validation.synchronisation.remote.cannot.have.target.jql"));
        }

        errorCollection.add(checkStringLength(model.getName(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        return errorCollection.toOption();
    }

    private Option<ErrorCollection> validateLocalSynchronisation(Synchronisation model) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();

        // A local synchronisation must name at least one link type.
        if (model.getLinkTypeSelector().isEmpty()) {
            errorCollection.addErrorMessage(getError("exocet.admin.validation.synchronisation.missing.link"));
        }
        // A comment author is required only when comments are synchronised, visibility mode is
        // PUBLIC and the author is null or empty; a whitespace-only author is not rejected here.
        if (model.isSynchroniseComments() && model.getCommentVisibilitySyncMode() == CommentVisibilitySyncMode.PUBLIC && Strings.isNullOrEmpty(model.getCommentAuthor())) {
            errorCollection.addErrorMessage(getError("exocet.admin.validation.synchronisation.comment.author"));
        }
        errorCollection.add(checkStringLength(model.getName(), TITLE_MAX_LENGTH, "exocet.admin.validation.title.too.long"));
        return errorCollection.toOption();
    }
}
