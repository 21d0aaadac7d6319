/*
 * Runs the shared steps of the create-issue web actions: each entry point loads the page
 * resources, checks the licence and the user's right to link from the source issue, and then
 * validates input, fills fields or runs post-creation work. A configured operation, looked up by
 * id through getJiraTarget, must have a Jira target; that target drives field population, the
 * finishing tasks after creation and the redirect choice. Errors are gathered as ErrorCollection
 * values and copied into the action, which then returns an error result name. For plain creation
 * the link id and direction come from the submitted form; for sub-tasks they come from the
 * operation's configuration.
 */
package com.dalralix.jira.plugins.exocet.webwork;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.dalralix.jira.plugins.exocet.compatibility.CreateActionUtility;
import com.dalralix.jira.plugins.exocet.compatibility.ExocetIssueAction;
import com.dalralix.jira.plugins.exocet.compatibility.ExocetIssueCreateDetailsAction;
import com.dalralix.jira.plugins.exocet.compatibility.IssueCreateAndLinkDetailActionInterface;
import com.dalralix.jira.plugins.exocet.compatibility.IssueCreateAndLinkSubTaskDetailActionInterface;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.impl.PostIssueCreationContext;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreateActionUtilityImpl implements CreateActionUtility {
    /**
     * Result name returned by execute and both post-creation handlers when a check fails, instead
     * of the action's own error result.
     */
    private static final String OPERATION_ERROR = "operationError";

    private final ExocetAccessValidationService accessValidationService;
    private final OperationsService operationsService;
    private final JiraIssueCreateService jiraIssueCreateService;
    private final ProjectManager projectManager;
    private final IssueTypeManager issueTypeManager;
    private final JiraAuthenticationContext authenticationContext;
    private final WebResourceManager webResourcesManager;
    private final PermissionManager permissionManager;
    private final IssueManager issueManager;
    private final IssueFactory issueFactory;


    /**
     * Wired by Spring; the parameters marked with ComponentImport are taken from the host
     * application rather than from this plugin.
     */
    @Autowired
    public CreateActionUtilityImpl(final ExocetAccessValidationService accessValidationService, final OperationsService operationsService, final JiraIssueCreateService jiraIssueCreateService,
                                   final @ComponentImport ProjectManager projectManager, final @ComponentImport IssueTypeManager issueTypeManager, final @ComponentImport JiraAuthenticationContext authenticationContext,
                                   final @ComponentImport WebResourceManager webResourcesManager, final @ComponentImport IssueManager issueManager,
                                   final @ComponentImport IssueFactory issueFactory, final @ComponentImport PermissionManager permissionManager) {
        this.accessValidationService = accessValidationService;
        this.operationsService = operationsService;
        this.jiraIssueCreateService = jiraIssueCreateService;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.authenticationContext = authenticationContext;
        this.webResourcesManager = webResourcesManager;
        this.issueManager = issueManager;
        this.issueFactory = issueFactory;
        this.permissionManager = permissionManager;
    }

    /**
     * Returns a translated error message when the licence is invalid or linking is refused, and
     * none when both checks pass. The licence is checked first, so an unlicensed user sees only
     * the licence message. The operation is looked up here before doDefault's own existence check
     * runs, so an unknown id reaches isUserAllowedToLink as null.
     */
    private Option<String> validateOperationPermission(final Long sourceIssueId, final ApplicationUser user, final Integer operationId) {
        if (!accessValidationService.isLicenceValid()) {
            return Option.some(authenticationContext.getI18nHelper().getText("exocet.runtime.invalid.license"));
        } else if (!accessValidationService.isUserAllowedToLink(user, issueManager.getIssueObject(sourceIssueId), operationsService.getOperationById(operationId).getOrNull())) {
            return Option.some(authenticationContext.getI18nHelper().getText("exocet.runtime.permission.denied.linking"));
        } else {
            return Option.none();
        }
    }

    /**
     * The form value packs a link id and a direction around the first underscore; everything after
     * it must match a LinkDirection constant by name. For "10200_X" the text "X" is passed to
     * valueOf, and if no constant has that name the result is none. A value with no underscore
     * also gives none; the value itself must be non-null, since indexOf is called on it directly.
     */
    private Option<LinkDirection> getLinkDirectionFromFormValue(String selectedLinkFormValue) {
        final int index = selectedLinkFormValue.indexOf('_');
        if (index == -1) {
            return Option.none();
        } else {
            try {
                return Option.some(LinkDirection.valueOf(selectedLinkFormValue.substring(index + 1)));
            } catch (IllegalArgumentException e) {
                return Option.none();
            }
        }
    }

    /**
     * Reads the part before the first underscore as a number: "10200_X" gives 10200, while "abc_X"
     * or a value with no underscore gives none.
     */
    private Option<Long> getLinkIdFromFormValue(String selectedLinkFormValue) {
        final int index = selectedLinkFormValue.indexOf('_');
        if (index == -1) {
            return Option.none();
        } else {
            try {
                return Option.some(Long.valueOf(selectedLinkFormValue.substring(0, index)));
            } catch (NumberFormatException e) {
                return Option.none();
            }
        }
    }

    /**
     * Left holds an error when the id matches no operation or when the operation's target is not a
     * JiraTarget; Right holds the target cast to JiraTarget.
     */
    private Either<ErrorCollection, JiraTarget> getJiraTarget(final Integer operationId) {
        final Option<Operation> operation = operationsService.getOperationById(operationId);
        if (operation.isEmpty()) {
            return ExocetErrorCollection.error("Exocet operation '" + operationId + " is missing.").toLeft();
        } else if (!(operation.get().getTarget() instanceof JiraTarget)) {
            return ExocetErrorCollection.error("Exocet operation '" + operationId + " is not configured to handle JIRA issues.").toLeft();
        } else {
            return Either.right((JiraTarget) operation.get().getTarget());
        }
    }

    /**
     * Follows the target's redirect-to-parent setting; an unknown operation or a non-Jira target
     * yields false, so getRedirect falls through to its other cases.
     */
    public boolean redirectToSourceIssue(final Integer operationId) {
        Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isRight()) {
            return jiraTargetResult.right().get().isRedirectToParent();
        } else {
            return false;
        }
    }

    private ApplicationUser getLoggedInUser() {
        return authenticationContext.getUser();
    }

    /**
     * Asks for the plugin's create, operation-action and data-panel script contexts on every entry
     * point, so each page rendered from these actions has them.
     */
    private void requireResources() {
        webResourcesManager.requireResourcesForContext("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-create-issue-resources");
        webResourcesManager.requireResourcesForContext("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-operation-actions-js-resources");
        webResourcesManager.requireResourcesForContext("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-datapanel-actions-js-resources");
    }

    /*
     * @return true if validation was successful (i.e. continue), false otherwise (i.e. stop)
     */
    private boolean validateActionPermissions(final ExocetIssueAction action) {
        Option<String> errorMessage = validateOperationPermission(action.getSourceIssueId(), action.getLoggedInApplicationUser(), action.getOperationId());
        if (errorMessage.isDefined()) {
            action.addErrorMessage(errorMessage.get());
            return false;
        }
        return true;
    }

    //Return is the next webwork action to execute.
    public String doDefault(final ExocetIssueCreateDetailsAction action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return action.getErrorResult();
        }
        // Validate operation exists
        if (!validateOperation(action)) {
            return action.getErrorResult();
        }
        // Validate operation
        if (!validateOperationProjectAndIssueType(action)) {
            return action.getErrorResult();
        } else {
            action.populateTargetIssueWithDefaults();
        }
        final Option<ErrorCollection> errorCollections = populateFieldValuesHolder(action);
        if (addErrors(action, errorCollections)) {
            return action.getErrorResult();
        }

        return action.getInputResult();
    }

    /**
     * Looks the operation up again to test its target type, then checks that the project id and
     * issue type id are both present and resolve to existing objects. A null id and an id with no
     * match produce the same message, and the first failure stops the checks.
     */
    private boolean validateOperationProjectAndIssueType(final ExocetIssueCreateDetailsAction action) {
        Option<Operation> operationResult = operationsService.getOperationById(action.getOperationId());
        if (operationResult.isEmpty()) {
            action.addErrorMessage(getText("exocet.runtime.missing.operation.with.id"));
            return false;
        }
        final OperationTarget target = operationResult.get().getTarget();
        if (!(target instanceof JiraTarget)) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.target.required"));
            return false;
        }

        if (action.getPid() == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.project"));
            return false;
        } else {
            Project projectObj = projectManager.getProjectObj(action.getPid());
            if (projectObj == null) {
                action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.project"));
                return false;
            }
        }

        if (action.getIssuetype() == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.issuetype"));
            return false;
        } else {
            IssueType issueType = issueTypeManager.getIssueType(action.getIssuetype());
            if (issueType == null) {
                action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.issuetype"));
                return false;
            }
        }

        return true;
    }

    /**
     * Separates a missing id from an id that matches no operation, so each case gets its own
     * message.
     */
    private boolean validateOperation(final ExocetIssueAction action) {
        if (action.getOperationId() == null) {
            action.addErrorMessage(getText("exocet.runtime.missing.operation.id"));
            return false;
        } else {
            Option<Operation> operationResult = operationsService.getOperationById(action.getOperationId());
            if (operationResult.isEmpty()) {
                action.addErrorMessage(getText("exocet.runtime.missing.operation.with.id"));
                return false;
            }
        }
        return true;
    }

    /**
     * Fails with the target error when the operation is missing or not Jira-bound, or with a
     * translated message when the source issue id resolves to nothing. Otherwise the create
     * service fills the action's field values holder from the target configuration and the source
     * issue, and its result is returned as is.
     */
    private Option<ErrorCollection> populateFieldValuesHolder(final ExocetIssueCreateDetailsAction action) {
        final Integer operationId = action.getOperationId();
        final Long sourceIssueId = action.getSourceIssueId();
        final Issue targetIssue = action.getTargetIssueObject();
        final Map<String, Object> fieldValuesHolder = action.getFieldValuesHolder();

        final Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return Option.some(jiraTargetResult.left().get());
        }
        final JiraTarget jiraTarget = jiraTargetResult.right().get();
        final Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);

        if (sourceIssue == null) {
            return ExocetErrorCollection.error(getText("exocet.runtime.missing.source.issue")).toOption();
        }

        return jiraIssueCreateService.populateIssueCreateFieldValuesHolder(authenticationContext.getUser(), jiraTarget, sourceIssue, targetIssue, fieldValuesHolder);
    }

    private String getText(final String key) {
        return authenticationContext.getI18nHelper().getText(key);
    }

    /**
     * Returns true whenever the Option holds a collection, even one with no messages, so a caller
     * treats any defined collection as failure. Only the general error messages are copied onto
     * the action.
     */
    private boolean addErrors(final ExocetIssueAction action, final Option<ErrorCollection> errorCollections) {
        if (errorCollections.isDefined()) {
            for (String error : errorCollections.get().getErrorMessages()) {
                action.addErrorMessage(error);
            }
            return true;
        }
        return false;
    }


    //Return is the next webwork action to execute.
    public String execute(final ExocetIssueCreateDetailsAction action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }

        return action.superExecute();
    }

    //Return is the next webwork action to execute.
    public String doPostCreationTasks(final IssueCreateAndLinkDetailActionInterface action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }
        final Long sourceIssueId = action.getSourceIssueId();
        final Integer operationId = action.getOperationId();
        final String selectedLink = action.getSelectedLink();

        final Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);

        MutableIssue targetIssue = null;
        final Long targetIssueId = action.getId();
        if (targetIssueId != null) {
            targetIssue = issueManager.getIssueObject(targetIssueId);
            // The submitted link selection is passed as its raw form text and split into link id
            // and direction further down.
            Option<ErrorCollection> errorCollections = doPostIssueCreationTasks(sourceIssue, targetIssue, operationId, selectedLink);
            if (addErrors(action, errorCollections)) {
                return OPERATION_ERROR;
            }
        }
        return getRedirect(operationId, action, sourceIssue, targetIssue);
    }

    /**
     * Gathers the values that finaliseIssueCreateTasks needs into one context object; the link id
     * and direction stay as Options so a missing value reaches the service as none.
     */
    private PostIssueCreationContext createPostIssueCreationContext(ApplicationUser user, JiraTarget jiraTarget, Issue sourceIssue, MutableIssue targetIssue, Option<Long> linkId, Option<LinkDirection> linkDirection) {
        PostIssueCreationContext context = new PostIssueCreationContext();
        context.setUser(user);
        context.setJiraTarget(jiraTarget);
        context.setLinkId(linkId);
        context.setLinkDirection(linkDirection);
        context.setSourceIssue(sourceIssue);
        context.setTargetIssue(targetIssue);
        return context;
    }

    /**
     * An operation that is missing or not Jira-bound returns its error at once. Otherwise the link
     * id and direction are both parsed from the same form value, and the service's result is added
     * to a new ExocetErrorCollection, which is turned back into an Option for addErrors.
     */
    private Option<ErrorCollection> doPostIssueCreationTasks(final Issue sourceIssue, final MutableIssue targetIssue, final Integer operationId, final String selectedLinkFormValue) {
        final Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return Option.some(jiraTargetResult.left().get());
        }
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final PostIssueCreationContext postIssueCreationContext = createPostIssueCreationContext(getLoggedInUser(), jiraTargetResult.right().get(), sourceIssue, targetIssue, getLinkIdFromFormValue(selectedLinkFormValue), getLinkDirectionFromFormValue(selectedLinkFormValue));

        errorCollection.add(jiraIssueCreateService.finaliseIssueCreateTasks(postIssueCreationContext));

        return errorCollection.toOption();
    }

    //Return is the next webwork action to execute.
    public String doPostCreationTasks(final IssueCreateAndLinkSubTaskDetailActionInterface action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }

        final String result = action.superDoPostCreationTasks();
        if (action.invalidInput()) {
            return result;
        }

        final Long sourceIssueId = action.getSourceIssueId();
        final Integer operationId = action.getOperationId();
        final MutableIssue targetIssue = this.issueFactory.getIssue(action.getTargetIssueGv());

        final Option<ErrorCollection> errorCollections = doPostSubTaskCreationTasks(sourceIssueId, targetIssue, operationId);

        if (addErrors(action, errorCollections)) {
            return OPERATION_ERROR;
        } else {
            return result;
        }
    }

    /**
     * Unlike the plain-issue path, the link id and direction come from the operation's JiraTarget
     * settings, not the form; Option.option turns a null setting into none.
     */
    private Option<ErrorCollection> doPostSubTaskCreationTasks(final Long sourceIssueId, final MutableIssue targetIssue, final Integer operationId) {
        final Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return Option.some(jiraTargetResult.left().get());
        }
        final JiraTarget jiraTarget = jiraTargetResult.right().get();
        final Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);

        // The service result is returned directly, with no wrapping in a new collection as in
        // doPostIssueCreationTasks.
        final PostIssueCreationContext context = createPostIssueCreationContext(getLoggedInUser(), jiraTarget, sourceIssue, targetIssue, Option.option(jiraTarget.getLinkId()), Option.option(jiraTarget.getLinkDirection()));
        return jiraIssueCreateService.finaliseIssueCreateTasks(context);
    }

    /**
     * Picks the redirect in this order: the source issue when the operation asks for it or no
     * target exists, then the new issue when the user may browse it, and otherwise a page that
     * reports the new issue's key. For example, with redirect-to-parent off and a browsable target
     * KEY-5, the user is sent to /browse/KEY-5.
     */
    public String getRedirect(final Integer operationId, final ExocetIssueAction action, final Issue sourceIssue, final Issue targetIssue) throws Exception {
        // redirect to source issue
        if (this.redirectToSourceIssue(operationId) || targetIssue == null) {
            return action.getRedirect("/browse/" + sourceIssue.getKey());
        }
        if (this.canBrowse(targetIssue)) {
            return action.getRedirect("/browse/" + targetIssue.getKey());
        }
        return action.getRedirect("CantBrowseCreatedIssue.jspa?issueKey=" + targetIssue.getKey());
    }

    /**
     * Checks the browse permission for the logged-in user on the given issue.
     */
    private boolean canBrowse(Issue issue) {
        // 10 is the legacy browse permission id
        return permissionManager.hasPermission(10, issue, getLoggedInUser());
    }
}
