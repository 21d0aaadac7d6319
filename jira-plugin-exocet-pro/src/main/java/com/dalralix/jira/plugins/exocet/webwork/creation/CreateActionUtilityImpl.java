package com.dalralix.jira.plugins.exocet.webwork.creation;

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
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.impl.PostIssueCreationContext;
import com.dalralix.jira.plugins.exocet.service.operation.ExocetLinkFormService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.atlassian.fugue.Option.none;
import static com.atlassian.fugue.Option.option;
import static com.atlassian.fugue.Option.some;
import static com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection.error;

/**
 * Runs the Exocet checks and post-creation tasks for the create actions. The actions call back
 * into their parent implementations through the super* methods.
 */
@Component
public class CreateActionUtilityImpl implements CreateActionUtility {

    /**
     * Result name returned by execute and the post-creation paths when they fail. doDefault
     * returns the action's own error result instead.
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
    private final ExocetLinkFormService exocetLinkFormService;
    private final IssueManager issueManager;
    private final IssueFactory issueFactory;

    @Autowired
    public CreateActionUtilityImpl(ExocetAccessValidationService accessValidationService, OperationsService operationsService,
                                   JiraIssueCreateService jiraIssueCreateService,
                                   @ComponentImport ProjectManager projectManager,
                                   @ComponentImport IssueTypeManager issueTypeManager,
                                   @ComponentImport JiraAuthenticationContext authenticationContext,
                                   @ComponentImport WebResourceManager webResourcesManager,
                                   @ComponentImport IssueManager issueManager,
                                   @ComponentImport IssueFactory issueFactory,
                                   @ComponentImport PermissionManager permissionManager,
                                   ExocetLinkFormService exocetLinkFormService) {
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
        this.exocetLinkFormService = exocetLinkFormService;
    }

    /**
     * Validates the user's permission to perform the Exocet operation.
     *
     * @param sourceIssueId the issue we are operating on
     * @param user          the user performing the operation
     * @param operationId   the operation performed
     * @return Option containing an appropriate error message if the operation is not permitted, none if it is
     */
    private Option<String> validateOperationPermission(Long sourceIssueId, ApplicationUser user, Integer operationId) {
        // The licence is checked before link permission, so an invalid licence is reported even
        // when the user also lacks permission to link.
        if (!accessValidationService.isLicenceValid()) {
            return some(authenticationContext.getI18nHelper().getText("exocet.runtime.invalid.license"));
        }
        // An unknown operation id reaches the link check as null rather than failing here, and so
        // can an unknown source issue id.
        final Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);
        if (!accessValidationService.isUserAllowedToLink(user, sourceIssue, operationsService.getOperationById(operationId).getOrNull())) {
            return some(authenticationContext.getI18nHelper().getText("exocet.runtime.permission.denied.linking"));
        }
        // A source issue that the user may not browse is refused, also where the operation forces
        // the link, so its values are not copied.
        if (sourceIssue != null && !canBrowse(sourceIssue)) {
            return some(authenticationContext.getI18nHelper().getText("exocet.runtime.unknown.source.issue"));
        }
        return none();
    }


    /**
     * Retrieves the Exocet operation with a specified id and asserts that it has a JiraTarget configured.
     *
     * @param operationId the ID of the Exocet operation to be performed
     * @return Either.right wrapping the operation's JiraTarget if successful, Either.left containing an
     * appropriate error messages if something goes wrong
     */
    private Either<ErrorCollection, JiraTarget> getJiraTarget(Integer operationId) {
        Option<Operation> operation = operationsService.getOperationById(operationId);
        if (operation.isEmpty()) {
            return error("Exocet operation '" + operationId + " is missing.").toLeft();
        }

        // This also covers a null target, because instanceof is false for null.
        if (!(operation.get().getTarget() instanceof JiraTarget)) {
            return error("Exocet operation '" + operationId + " is not configured to handle JIRA issues.").toLeft();
        }
        return Either.<ErrorCollection, JiraTarget>right((JiraTarget) operation.get().getTarget());
    }


    /**
     * Computes whether or not the operation is configured to redirect to the source issue after creation.
     *
     * @param operationId The ID of the current Exocet operation
     * @return true if the user should be redirected to the source issue, false otherwise.
     */
    @Override
    public boolean redirectToSourceIssue(Integer operationId) {
        // Any error from getJiraTarget is dropped here: a missing or non-JIRA operation means no
        // redirect to the source issue.
        final Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isRight()) {
            return jiraTargetResult.right().get().isRedirectToParent();
        }
        return false;
    }

    private ApplicationUser getLoggedInUser() {
        return authenticationContext.getUser();
    }

    /**
     * Both contexts are required on every entry point, including the error paths, so error pages
     * get the same resources.
     */
    private void requireResources() {
        webResourcesManager.requireResourcesForContext("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-create-issue-resources");
        webResourcesManager.requireResourcesForContext("com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-operation-actions-js-resources");
    }

    /**
     * On failure the message is recorded on the action and false is returned. The caller chooses
     * which result name to return.
     */
    private boolean validateActionPermissions(ExocetIssueAction action) {
        Option<String> errorMessage = validateOperationPermission(action.getSourceIssueId(), action.getLoggedInApplicationUser(), action.getOperationId());
        if (errorMessage.isDefined()) {
            action.addErrorMessage(errorMessage.get());
            return false;
        }
        return true;
    }

    @Override
    public String doDefault(ExocetIssueCreateDetailsAction action) throws Exception {
        // Resources are required before any check, so they are still loaded when an error result
        // is returned.
        requireResources();
        if (!validateActionPermissions(action)) {
            return action.getErrorResult();
        }

        // Runs after the permission check. That check has already looked up the operation but does
        // not report a null or unknown id.
        if (!validateOperation(action)) {
            return action.getErrorResult();
        }
        if (!validateOperationProjectAndIssueType(action)) {
            return action.getErrorResult();
        }

        // Defaults are written first. populateFieldValuesHolder then sets project, issue type and
        // the operation's configured values on top of them, so those are written last.
        action.populateTargetIssueWithDefaults();

        // Only the error messages are copied to the action. An Option that is present sends the
        // error result even if it holds no messages.
        final Option<ErrorCollection> errorCollections = populateFieldValuesHolder(action);
        if (addErrors(action, errorCollections)) {
            return action.getErrorResult();
        }

        return action.getInputResult();
    }

    /**
     * Validates the configured project and issue type
     *
     * @return true if the configured project is valid and its issuetype configured, false otherwise.
     */
    private boolean validateOperationProjectAndIssueType(final ExocetIssueCreateDetailsAction action) {
        // Get the operation with the specified id
        final Option<Operation> operationResult = operationsService.getOperationById(action.getOperationId());
        if (operationResult.isEmpty()) {
            // The operation is looked up again, independently of validateOperation, so this method
            // also works when called on its own.
            action.addErrorMessage(getText("exocet.runtime.missing.operation.with.id"));
            return false;
        }

        final OperationTarget target = operationResult.get().getTarget();
        if (!(target instanceof JiraTarget)) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.target.required"));
            return false;
        }

        // A null project id and an unknown project id give the same message. The same holds for
        // the issue type below.
        if (action.getPid() == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.project"));
            return false;
        }

        final Project projectObj = projectManager.getProjectObj(action.getPid());
        if (projectObj == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.project"));
            return false;
        }

        if (action.getIssuetype() == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.issuetype"));
            return false;
        }

        final IssueType issueType = issueTypeManager.getIssueType(action.getIssuetype());
        if (issueType == null) {
            action.addErrorMessage(getText("exocet.runtime.invalid.operation.jira.missing.issuetype"));
            return false;
        }

        return true;
    }

    /**
     * Validates the configured operation.
     *
     * @return true if the configured operation is valid, false otherwise.
     */
    private boolean validateOperation(final ExocetIssueAction action) {
        if (action.getOperationId() == null) {
            action.addErrorMessage(getText("exocet.runtime.missing.operation.id"));
            return false;
        }

        final Option<Operation> operationResult = operationsService.getOperationById(action.getOperationId());
        if (operationResult.isEmpty()) {
            action.addErrorMessage(getText("exocet.runtime.missing.operation.with.id"));
            return false;
        }

        return true;
    }

    /**
     * Adds the project and issuetype values to the field values holder, then lets the create service fill in the
     * field values configured for the operation. Returns any error messages encountered in trying to set those values.
     */
    private Option<ErrorCollection> populateFieldValuesHolder(final ExocetIssueCreateDetailsAction action) {
        Integer operationId = action.getOperationId();
        Long sourceIssueId = action.getSourceIssueId();
        Issue targetIssue = action.getTargetIssueObject();
        Map<String, Object> fieldValuesHolder = action.getFieldValuesHolder();

        // Project and issue type are put into the holder before the target lookup, so they are set
        // even when that lookup fails.
        populateWithProjectAndIssueTypeValues(action, fieldValuesHolder);

        final Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return some(jiraTargetResult.left().get());
        }

        JiraTarget jiraTarget = jiraTargetResult.right().get();
        Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);
        if (sourceIssue == null) {
            // error(...).toOption() gives a present Option, so the caller treats a missing source
            // issue as a failure.
            return error(getText("exocet.runtime.missing.source.issue")).toOption();
        }

        // If no link id can be read from the selected link form value, null is passed as the link
        // id.
        Option<ErrorCollection> errorCollections = jiraIssueCreateService.populateIssueCreateFieldValuesHolder(jiraTarget, sourceIssue, targetIssue, fieldValuesHolder,
                (exocetLinkFormService.getLinkIdFromFormValue(action.getSelectedLink()).getOrNull()));

        return errorCollections;
    }

    private void populateWithProjectAndIssueTypeValues(final ExocetIssueCreateDetailsAction action, final Map<String, Object> fieldValuesHolder) {
        fieldValuesHolder.put("project", action.getPid());
        fieldValuesHolder.put("issuetype", action.getIssuetype());
    }

    private String getText(String key) {
        return authenticationContext.getI18nHelper().getText(key);
    }

    private boolean addErrors(final ExocetIssueAction action, final Option<ErrorCollection> errorCollections) {
        if (errorCollections.isDefined()) {
            // Only the general error messages are copied. Field-specific errors in the collection
            // are not carried over to the action.
            for (String error : errorCollections.get().getErrorMessages()) {
                action.addErrorMessage(error);
            }
            return true;
        }
        return false;
    }

    @Override
    public String execute(final ExocetIssueCreateDetailsAction action) throws Exception {
        requireResources();
        // Permission is checked again on submit, not only when the form is shown.
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }

        return action.superExecute();
    }

    @Override
    public String doPostCreationTasks(IssueCreateAndLinkDetailActionInterface action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }

        Long sourceIssueId = action.getSourceIssueId();
        Integer operationId = action.getOperationId();
        String selectedLink = action.getSelectedLink();
        // The source issue is looked up once and used for both the post-creation tasks and the
        // redirect.
        Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);

        Long targetIssueId = action.getId();
        MutableIssue targetIssue = null;
        // post-creation tasks only run when a target issue id is present
        if (targetIssueId != null) {
            targetIssue = issueManager.getIssueObject(targetIssueId);

            // Link id and direction both come from the same selectedLink form value the user
            // submitted.
            final Option<ErrorCollection> errorCollections = doPostIssueCreationTasks(sourceIssue, targetIssue, operationId, selectedLink);
            if (addErrors(action, errorCollections)) {
                return OPERATION_ERROR;
            }
        }

        // With no target id, no post-creation tasks run, and the redirect falls through to the
        // source issue.
        return getRedirect(operationId, action, sourceIssue, targetIssue);
    }

    /**
     * Constructs a PostIssueCreationContext from the supplied arguments.
     */
    private PostIssueCreationContext createPostIssueCreationContext(ApplicationUser user, JiraTarget jiraTarget, Issue sourceIssue, MutableIssue targetIssue,
                                                                    Option<Long> linkId, Option<LinkDirection> linkDirection) {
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
     * @param selectedLinkFormValue String that was in the selectedLink action value, holding the link id and direction.
     */
    private Option<ErrorCollection> doPostIssueCreationTasks(Issue sourceIssue, MutableIssue targetIssue, Integer operationId, String selectedLinkFormValue) {
        Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return some(jiraTargetResult.left().get());
        }

        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        PostIssueCreationContext postIssueCreationContext = createPostIssueCreationContext(getLoggedInUser(), jiraTargetResult.right().get(), sourceIssue, targetIssue,
                exocetLinkFormService.getLinkIdFromFormValue(selectedLinkFormValue), exocetLinkFormService.getLinkDirectionFromFormValue(selectedLinkFormValue));
        // The service result is collected into a new ExocetErrorCollection, which is then returned
        // as an Option.
        errorCollection.add(jiraIssueCreateService.finaliseIssueCreateTasks(postIssueCreationContext));
        return errorCollection.toOption();
    }

    @Override
    public String doPostCreationTasks(IssueCreateAndLinkSubTaskDetailActionInterface action) throws Exception {
        requireResources();
        if (!validateActionPermissions(action)) {
            return OPERATION_ERROR;
        }

        // The parent's post-creation tasks run first. If they left invalid input, their result is
        // returned and no Exocet tasks run.
        final String result = action.superDoPostCreationTasks();
        if (action.invalidInput()) {
            return result;
        }

        Long sourceIssueId = action.getSourceIssueId();
        Integer operationId = action.getOperationId();
        // The target is built from the action's GenericValue rather than reloaded by id.
        MutableIssue targetIssue = issueFactory.getIssue(action.getTargetIssueGv());

        final Option<ErrorCollection> errorCollections = doPostSubTaskCreationTasks(sourceIssueId, targetIssue, operationId);
        if (addErrors(action, errorCollections)) {
            return OPERATION_ERROR;
        }
        return result;
    }

    private Option<ErrorCollection> doPostSubTaskCreationTasks(Long sourceIssueId, MutableIssue targetIssue, Integer operationId) {
        Either<ErrorCollection, JiraTarget> jiraTargetResult = getJiraTarget(operationId);
        if (jiraTargetResult.isLeft()) {
            return some(jiraTargetResult.left().get());
        }

        JiraTarget jiraTarget = jiraTargetResult.right().get();
        Issue sourceIssue = issueManager.getIssueObject(sourceIssueId);

        // Unlike the non-sub-task path, link id and direction come from the operation's
        // JiraTarget, not from a form value. option() gives none when either is null.
        PostIssueCreationContext context = createPostIssueCreationContext(getLoggedInUser(), jiraTarget, sourceIssue, targetIssue, option(jiraTarget.getLinkId()),
                option(jiraTarget.getLinkDirection()));
        return jiraIssueCreateService.finaliseIssueCreateTasks(context);
    }

    /**
     * Compute the path to which JIRA should redirect: '/browse/targetkey' if a target exists and the operation is not
     * configured to redirect to the source issue, the CantBrowseCreatedIssue page if the user lacks permission to browse
     * that target, and '/browse/sourcekey' otherwise.
     *
     * @param operationId the ID of the currently executing operation
     * @param action      the action being executed
     * @param sourceIssue the source issue that the target issue is being linked to
     * @param targetIssue the issue the action has created/is targeting
     * @return path to redirect to
     * @throws Exception if something goes wrong when generating the redirect
     */
    public String getRedirect(Integer operationId, final ExocetIssueAction action, Issue sourceIssue, Issue targetIssue) throws Exception {
        // An unknown or non-JIRA operation makes redirectToSourceIssue false, so a present target
        // is still browsed.
        if (!redirectToSourceIssue(operationId) && targetIssue != null) {
            if (canBrowse(targetIssue)) {
                return action.getRedirect("/browse/" + targetIssue.getKey());
            }
            // The path has no leading slash, unlike the browse paths. Example: for target VAL-2 it
            // becomes "CantBrowseCreatedIssue.jspa?issueKey=VAL-2".
            return action.getRedirect("CantBrowseCreatedIssue.jspa?issueKey=" + targetIssue.getKey());
        }
        // Requires a non-null sourceIssue, because getKey is called on it directly.
        return action.getRedirect("/browse/" + sourceIssue.getKey());
    }

    private boolean canBrowse(Issue issue) {
        // 10 is the legacy browse permission id
        return permissionManager.hasPermission(10, issue, getLoggedInUser());
    }

}
