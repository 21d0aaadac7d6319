/*
 * Runs each operation selected in the post function's arguments against the transitioned issue
 * during a workflow transition. execute reads the issue from the transient variables and gets the
 * operation list from PostFunctionService. For each operation it resolves an author through
 * getPostFunctionAuthor, then validates with the logged-in user, the source issue and that author.
 * A Left result has its messages logged as warnings, while a Right result is passed with the
 * author to processIssueCreation. Operations are handled one after another: a skipped author,
 * validation errors or creation errors are logged and the loop moves on without throwing.
 */
package com.dalralix.jira.plugins.exocet.workflow;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.function.issue.AbstractJiraFunctionProvider;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.WorkflowException;
import com.dalralix.jira.plugins.exocet.service.create.jira.PostFunctionService;
import com.dalralix.jira.plugins.exocet.service.impl.PostFunctionValidationResult;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CreateAndLinkFunction extends AbstractJiraFunctionProvider {

    private final PostFunctionService                                    postFunctionService;
    private final JiraAuthenticationContext                              jiraAuthenticationContext;
    private final LogConsumerService                                     logConsumerService;
    private final UserManager                                            userManager;

    public CreateAndLinkFunction(JiraAuthenticationContext jiraAuthenticationContext,
                                 PostFunctionService jiraIssueCreateService,
                                 LogConsumerService logConsumerService,
                                 @ComponentImport UserManager userManager) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.postFunctionService = jiraIssueCreateService;
        this.logConsumerService = logConsumerService;
        this.userManager = userManager;
    }

    @Override
    public void execute(final Map transientVars, final Map runtimeArguments, final PropertySet ps) throws WorkflowException {
        final Issue sourceIssue = getSourceIssue(transientVars);
        final List<CreateAndLinkFunctionParameters> selectedOperations = postFunctionService.getSelectedPFOperations(runtimeArguments);
        // The logged-in user is read once before the loop and shared by every operation's
        // validation, whereas the author can differ per operation.
        final ApplicationUser loggedUser = jiraAuthenticationContext.getLoggedInUser();

        for (CreateAndLinkFunctionParameters operationParam : selectedOperations) {
            final ApplicationUser author = getPostFunctionAuthor(operationParam);
            // A null author means the stored author is missing or inactive; the warning was
            // already logged, so only this operation is skipped.
            if (author == null) {
                continue;
            }

            final Either<ErrorCollection, PostFunctionValidationResult> validationResult =
                    postFunctionService.validatePostFunctionExecution(loggedUser, sourceIssue, operationParam, author);

            if (validationResult.isLeft()) {
                for (String error : validationResult.left().get().getErrorMessages()) {
                    logConsumerService.warn(error);
                }
            } else {
                // Creation receives the validated result rather than the raw parameters; a defined
                // Option carries the errors creation reported, an empty one means none were
                // reported.
                final Option<ErrorCollection> errorCollectionOption = postFunctionService.processIssueCreation(author, sourceIssue, validationResult.right().get());

                if (errorCollectionOption.isDefined()) {
                    // The transition id is read from the "actionId" transient variable so the
                    // warning can be tied to the transition that fired.
                    logConsumerService.warn("Error in transition with id: %s", transientVars.get("actionId"));
                    logConsumerService.warn("Exocet post function failed : %s", errorCollectionOption.get());
                }
            }
        }
    }

    private Issue getSourceIssue(Map transientVars) {
        return (Issue) transientVars.get("issue");
    }

    /**
     * Get author of the post function : the original author, or the current user if no author was set.
     *
     * @param operationParam Declaration of the post function
     * @return The resolved author, or null if the original author was removed or is not active
     */
    private ApplicationUser getPostFunctionAuthor(final CreateAndLinkFunctionParameters operationParam) {
        // Example: authorId "15" looks up user 15 and returns it only if present and active, while
        // authorId "" falls back to the current user. A non-numeric id makes Long.valueOf throw
        // NumberFormatException, which this method does not catch.
        if (operationHasAuthor(operationParam)) {
            final Optional<ApplicationUser> author = userManager.getUserById(Long.valueOf(operationParam.getAuthorId()));
            if (!author.isPresent() || !author.get().isActive()) {
                logConsumerService.warn("Author of the exocet post function with name="
                                                + operationParam.getName()
                                                + " was removed / is not active. Skipping post function.");
                return null;
            }
            return author.get();
        } else {
            return jiraAuthenticationContext.getLoggedInUser();
        }
    }

    private boolean operationHasAuthor(CreateAndLinkFunctionParameters operationParam) {
        // Both checks are needed because parameters built with the no-argument constructor or
        // setAuthorId may hold null, while the Map constructor always yields a trimmed, non-null
        // string.
        return operationParam.getAuthorId() != null && !operationParam.getAuthorId().isEmpty();
    }
}
