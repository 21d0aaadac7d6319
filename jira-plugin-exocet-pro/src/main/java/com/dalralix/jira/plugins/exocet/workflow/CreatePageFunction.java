/*
 * Creates or updates a Confluence page for the transitioned issue from one configured operation.
 * execute parses the operation id from the arguments, wraps it in a
 * CreateAndLinkFunctionParameters, resolves the author, and validates through PostFunctionService
 * with the current user and that author. A valid result is handed to ConfluencePageActionService
 * while the authentication context temporarily holds the author. The outcome's status, infos and
 * warnings are then logged. None of the failures detected here throws; each one is logged and
 * execution ends.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.function.issue.AbstractJiraFunctionProvider;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluenceActionResult;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluencePageActionService;
import com.dalralix.jira.plugins.exocet.service.create.jira.PostFunctionService;
import com.dalralix.jira.plugins.exocet.service.impl.PostFunctionValidationResult;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Map;

/**
 * Create and associate a page in Confluence based on the current issue.
 *
 */
public class CreatePageFunction extends AbstractJiraFunctionProvider {

    private final JiraAuthenticationContext    jiraAuthenticationContext;

    private final PostFunctionService          postFunctionService;
    private final ConfluencePageActionService  confluencePageActionService;
    private final LogConsumerService           logConsumerService;
    private final UserManager                  userManager;


    public CreatePageFunction(final ConfluencePageActionService confluencePageActionService,
                              final JiraAuthenticationContext jiraAuthenticationContext,
                              final PostFunctionService postFunctionService,
                              final LogConsumerService logConsumerService,
                              @ComponentImport final UserManager userManager) {
        this.confluencePageActionService = confluencePageActionService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.postFunctionService = postFunctionService;
        this.logConsumerService = logConsumerService;
        this.userManager = userManager;
    }

    @Override
    public void execute(final Map transientVars, final Map args, final PropertySet ps) throws WorkflowException {
        final Issue sourceIssue = (Issue) transientVars.get("issue");

        // A missing or non-numeric id has already been logged by getOperationReferenceId, so the
        // function ends quietly.
        final Integer operationReferenceId = getOperationReferenceId(args);
        if (operationReferenceId == null) {
            return;
        }
        final CreateAndLinkFunctionParameters functionParameters = new CreateAndLinkFunctionParameters();
        // Only the reference id is set; the other parameters keep the no-argument defaults, for
        // example cloneSubtasks false and a null author id.
        functionParameters.setOperationReferenceId(operationReferenceId.toString());

        // The current user fires the transition. The author is the stored creator when
        // "useAnotherIssueCreator" is set (a Boolean, or its String form once stored), otherwise
        // the current user. A stored creator who is missing or inactive skips the function.
        final ApplicationUser loggedUser = jiraAuthenticationContext.getUser();
        ApplicationUser author = loggedUser;
        // A missing flag gives String.valueOf(null) = "null", which parses as false, so the
        // current user stays the author.
        if (Boolean.parseBoolean(String.valueOf(args.get(LinkOperationFunctionFactory.PARAM_USE_ANOTHER_ISSUE_CREATOR)))) {
            // The stored username is trimmed and never null here; a lookup that finds no one, or
            // finds an inactive user, ends in the skip below.
            author = userManager.getUserByName(Strings.nullToEmpty((String) args.get(LinkOperationFunctionFactory.PARAM_ISSUE_CREATOR_USERNAME)).trim());
            if (author == null || !author.isActive()) {
                logConsumerService.warn("Author of the exocet post function with operation id=%s was removed / is not active. Skipping post function.", operationReferenceId);
                return;
            }
        }
        final Either<ErrorCollection, PostFunctionValidationResult> result =
            postFunctionService.validatePostFunctionExecution(loggedUser, sourceIssue,
                                                              functionParameters,
                                                              author);
        // On validation failure each message is logged as a warning and no page action happens.
        if (result.isLeft()) {
            for (String error : result.left().get().getErrorMessages()) {
                logConsumerService.warn(error);
            }
        } else {
            final PostFunctionValidationResult validationResult = result.right().get();

            final OperationTarget operationTarget = validationResult.getOperationTarget();
            // Assumes the validated operation targets Confluence, because the target is cast
            // without a check. The page is processed as the author, then the current user is
            // restored.
            final ConfluenceActionResult actionResult;
            jiraAuthenticationContext.setLoggedInUser(author);
            // The finally block restores the original user even when processing throws, so the
            // rest of the transition keeps the caller's identity.
            try {
                actionResult = confluencePageActionService.processConfluencePage((ConfluenceTarget) operationTarget, sourceIssue, validationResult.getRemotePageTargetResult());
            } finally {
                jiraAuthenticationContext.setLoggedInUser(loggedUser);
            }

            // Only these three statuses are handled; any other status logs no status message,
            // though the infos and warnings below are still logged.
            switch (actionResult.getStatus()) {
                case CREATED:
                    logConsumerService.debug("Operation %s: Page %s created successfully", validationResult.getOperation().getName(), actionResult.getConfluenceContent().getId());
                    break;
                case UPDATED:
                    logConsumerService.debug("Operation %s: Page %s updated successfully", validationResult.getOperation().getName(), actionResult.getConfluenceContent().getId());
                    break;
                case NO_ACTION:
                    // NO_ACTION is the status whose errors are reported, so they are logged at
                    // ERROR, while success only logs at DEBUG.
                    actionResult.logErrors(logConsumerService, LogConsumerService.LogLevel.ERROR);
                    break;
            }

            // These run for every status, with infos lowered to DEBUG and warnings to INFO.
            actionResult.logInfos(logConsumerService, LogConsumerService.LogLevel.DEBUG);
            actionResult.logWarnings(logConsumerService, LogConsumerService.LogLevel.INFO);
        }
    }

    /**
     * Example: "12" gives 12, while "abc" or a missing key gives null, because Integer.parseInt
     * throws NumberFormatException for both non-numeric text and null; the exception is caught and
     * the raw value logged.
     */
    private Integer getOperationReferenceId(final Map args) {
        Integer operationReferenceId = null;
        final String rawOperationReferenceId = (String) args.get(LinkOperationFunctionFactory.TARGET_OPERATION_ID);
        try {
            operationReferenceId = Integer.parseInt(rawOperationReferenceId);
        } catch(NumberFormatException e) {
            logConsumerService.warn("Unable to execute Exocet post function : id '%s' is invalid", rawOperationReferenceId);
        }
        return operationReferenceId;
    }



}
