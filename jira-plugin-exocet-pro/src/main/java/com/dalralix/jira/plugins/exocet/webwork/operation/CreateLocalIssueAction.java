/*
 * A web action that creates one or more issues in the local Jira from a source issue, as
 * configured by an operation. doDefault resolves the target (project, issue type, link) with
 * LocalIssueTargetResolutionService and fills the form state. It then shows the input view or,
 * when the display configuration allows, goes straight to skipCreateScreenResult. doValidation
 * resolves again and checks only the inputs the configuration displays, filling the hidden ones
 * from the resolved result. doExecute packs the validated fields into a new result and also goes
 * through skipCreateScreenResult. That step either creates issues directly or redirects to the
 * create-details page. After a creation, getRedirect sends the user to the source issue, the new
 * issue, or a page saying it cannot be browsed.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LinkDirection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.MultiIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationFormService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateLocalIssueAction extends ExocetActionHandler {

    private final OperationFormService operationFormService;
    private final ProjectManager projectManager;
    private final IssueTypeManager issueTypeManager;
    private final LocalIssueTargetResolutionService localIssueTargetResolutionService;
    private final JiraIssueCreateService jiraIssueCreateService;
    private final PermissionManager permissionManager;
    private final JiraAuthenticationContext authenticationContext;
    private final LogConsumerService logConsumerService;
    private final MultiIssueCreateService multiIssueCreateService;
    private final CustomFieldManager customFieldManager;

    public CreateLocalIssueAction(OperationFormService operationFormService,
                                  ProjectManager projectManager,
                                  IssueTypeManager issueTypeManager,
                                  LocalIssueTargetResolutionService localIssueTargetResolutionService,
                                  JiraIssueCreateService jiraIssueCreateService,
                                  @ComponentImport PermissionManager permissionManager,
                                  @ComponentImport JiraAuthenticationContext authenticationContext,
                                  LogConsumerService logConsumerService,
                                  MultiIssueCreateService multiIssueCreateService, CustomFieldManager customFieldManager) {
        this.operationFormService = operationFormService;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.localIssueTargetResolutionService = localIssueTargetResolutionService;
        this.jiraIssueCreateService = jiraIssueCreateService;
        this.permissionManager = permissionManager;
        this.authenticationContext = authenticationContext;
        this.logConsumerService = logConsumerService;
        this.multiIssueCreateService = multiIssueCreateService;
        this.customFieldManager = customFieldManager;
    }

    @Override
    protected String getInput() {
        // View name for the form page of this action.
        return "input-local-issue";
    }

    @Override
    public String doDefault() throws Exception {

        Option<LocalIssueTargetResult> localIssueTargetResultOption = addActionParameters();
        // The error message has already been added by addActionParameters, so only the result name
        // is returned here.
        if (localIssueTargetResultOption.isEmpty()) {
            return ERROR;
        }

        final LocalIssueTargetResult result = localIssueTargetResultOption.get();

        setMessages(result.getMessages());
        setErrorMessages(result.getErrorMessages());
        setIssueFieldVisibilityData(result.getIssueFieldDisplayConfiguration());

        setProjectId(result.getProjectId());
        setCategoryId(result.getCategoryId());
        setProjectsForCategory(result.getProjectsForCategory());

        setIssueTypeId(result.getIssueTypeId());

        // The form works with one combined id for link and direction; doValidation splits it again
        // at the first underscore.
        setCompositeLinkId(operationFormService.getLinkFormId(result.getLinkId(), result.getLinkDirection()));
        // When no input needs showing, the resolved values are used at once and the form page is
        // skipped.
        if (result.getIssueFieldDisplayConfiguration().canSkipCreateScreen()) {
            return skipCreateScreenResult(result);
        }

        return getInput();
    }

    private Option<LocalIssueTargetResult> addActionParameters() {
        Option<LocalIssueTargetResult> localIssueResult = localIssueTargetResolutionService
                .resolveLocalIssueTarget(getOperation(), getSourceIssue());

        if (localIssueResult.isEmpty()) {
            // Adding the message here lets every caller simply stop on an empty result.
            addErrorMessage(getText("exocet.runtime.unexpected.operation.target"));
            return Option.none();
        }

        return localIssueResult;
    }

    @Override
    public void doValidation() {
        // Resolves again so that inputs the configuration hides are taken from the resolved
        // target, not from request values.
        Option<LocalIssueTargetResult> localIssueTargetResultOption = addActionParameters();

        if (localIssueTargetResultOption.isEmpty()) {
            return;
        }

        final LocalIssueTargetResult result = localIssueTargetResultOption.get();
        // Project is checked before issue type and link; each check adds its own field error, so
        // several can be reported together.
        resolveLocalProjectId(result);
        if (result.getIssueFieldDisplayConfiguration().isDisplayIssueTypeInput()) {
            // Only a displayed issue type input is checked against the submitted value; otherwise
            // the resolved id replaces whatever was sent.
            if (getIssueTypeId() == null) {
                addError("issueTypeId", getText("exocet.runtime.local.jira.missing.issue.type"));
            } else if (issueTypeManager.getIssueType(getIssueTypeId()) == null) {
                addError("issueTypeId", getText("exocet.runtime.local.jira.target.issuetype.not.found"));
            }
        } else {
            setIssueTypeId(result.getIssueTypeId());
        }

        if (result.getIssueFieldDisplayConfiguration().isDisplayLinkInput()) {
            final String compositeLinkId = getCompositeLinkId();
            if (compositeLinkId == null) {
                addError("compositeLinkId", getText("exocet.runtime.local.jira.missing.link"));
                return;
            }

            // Splits at the first underscore only. For example "42_SOME_NAME" gives index 2, id 42
            // and direction "SOME_NAME", which must match a LinkDirection constant exactly.
            final int separatorIndex = compositeLinkId.indexOf('_');

            if (separatorIndex == -1) {
                addError("compositeLinkId", getText("exocet.runtime.local.jira.invalid.link.id"));
                return;
            }

            // The id and direction are parsed independently, so a bad id does not stop the
            // direction check, and both can add the same field error.
            try {
                setLinkId(Long.parseLong(compositeLinkId.substring(0, separatorIndex)));
            } catch (NumberFormatException e) {
                addError("compositeLinkId", getText("exocet.runtime.local.jira.invalid.link.id"));
            }

            try {
                setLinkDirection(LinkDirection.valueOf(compositeLinkId.substring(separatorIndex + 1)));
            } catch (IllegalArgumentException e) {
                addError("compositeLinkId", getText("exocet.runtime.local.jira.invalid.link.id"));
            }
        } else {
            // With the link input hidden, the resolved link and direction are used as they are.
            setLinkId(result.getLinkId());
            setLinkDirection(result.getLinkDirection());
        }
    }

    private void resolveLocalProjectId(LocalIssueTargetResult result) {
        // Same rule as for the issue type: the user's project is validated only when the input is
        // shown, else the resolved project is used.
        if (result.getIssueFieldDisplayConfiguration().isDisplayProjectInput()) {
            if (getProjectId() == null) {
                addError("projectId", getText("exocet.runtime.local.jira.missing.project"));
            } else if (projectManager.getProjectObj(getProjectId()) == null) {
                addError("projectId", getText("exocet.runtime.local.jira.target.project.not.found"));
            }
        } else {
            setProjectId(result.getProjectId());
        }
    }

    @Override
    public String doExecute() throws Exception {
        // Built only from values set or checked during doValidation, without resolving the target
        // again.
        final LocalIssueTargetResult localIssueTargetResult = new LocalIssueTargetResult();
        localIssueTargetResult.setProjectId(getProjectId());
        localIssueTargetResult.setCategoryId(getCategoryId());
        localIssueTargetResult.setSourceIssueId(getSourceIssueId());

        IssueType issueType = issueTypeManager.getIssueType(getIssueTypeId());
        // An unknown issue type id makes getIssueType return null, so the result is marked as not
        // a sub-task.
        localIssueTargetResult.setIsSubtask(issueType != null && issueType.isSubTask());
        localIssueTargetResult.setIssueTypeId(getIssueTypeId());
        localIssueTargetResult.setLinkId(getLinkId());
        localIssueTargetResult.setLinkDirection(getLinkDirection());

        return skipCreateScreenResult(localIssueTargetResult);
    }

    private String skipCreateScreenResult(final LocalIssueTargetResult localIssueTargetResult) {
        // Issues are created directly when the operation has no creation screen or creates several
        // issues; only otherwise is the details page used.
        if (isWithoutCreationScreen() || isMultiCreation()) {
            return createLocalIssue(localIssueTargetResult);
        }

        // Otherwise the "create" page has to be displayed
        final String redirect = operationFormService.buildCreateLocalIssueDetailsUrl(getOperation(), getSourceIssue(),
                localIssueTargetResult);
        return returnCompleteWithInlineRedirect(redirect);
    }

    private String createLocalIssue(final LocalIssueTargetResult localIssueTargetResult) {
        final Operation operation = getOperation();
        // The operation's target must be a JiraTarget here, or this cast throws.
        final JiraTarget jiraTarget = (JiraTarget) operation.getTarget();
        Issue sourceIssue = getSourceIssue();

        if (jiraTarget.isMultiCreation()) {
            // multi target issue
            return createMultiIssues(localIssueTargetResult, jiraTarget, sourceIssue);
        } else {
            // normal local one target issue operation
            return createSingleIssue(localIssueTargetResult, jiraTarget, sourceIssue);
        }
    }

    /**
     * Execute the creation of multiple issues
     * Extract the multiCreation values from the source field
     * For each value
     * - send data to JiraIssueCreateService
     * - collect the result
     * Display the result
     * If no issue was created, return an error, otherwise redirect the user to the source issue
     */
    private String createMultiIssues(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget, Issue sourceIssue) {
        // Try to find the data to use as template for all issues creation
        Collection<String> sourceValues = multiIssueCreateService.applyFieldValue(jiraTarget.getMultiCreationSourceId(), sourceIssue);
        // A null value list means no values came from the multi-creation source field. The error
        // names that field by its custom field name if one exists with that id, else by the system
        // field label.
        if (sourceValues == null) {
            String fieldLabel = customFieldManager.exists(jiraTarget.getMultiCreationSourceId()) ? customFieldManager.getCustomFieldObject(jiraTarget.getMultiCreationSourceId()).getName()
                    : IssueFieldConstants.getFieldIdsToLabels().get(jiraTarget.getMultiCreationSourceId());
            return processEmptySourceError(fieldLabel, logConsumerService);
        }

        // Keyed by issue key in a TreeMap, so successes are listed in string order of their keys,
        // and a repeated key would appear once.
        Map<String, String> creationSuccessMap = new TreeMap<String, String>();
        List<String> creationErrors = Lists.newArrayList();

        for (String sourceValue : sourceValues) {
            // prepare the template for one new issue creation
            FieldMappingData fieldData = new FieldMappingData(multiIssueCreateService.getSourceWithTemplate(sourceValue, jiraTarget.getMultiCreationTemplate()),
                                                              jiraTarget.getMultiCreationTargetId());

            // create the issue
            Either<ErrorCollection, MutableIssue> result = jiraIssueCreateService.createLocalIssue(authenticationContext.getLoggedInUser(),
                    localIssueTargetResult, jiraTarget, sourceIssue, fieldData, false, getLinkId());
            if (result.isLeft()) {
                // A failure for one value is recorded and the loop goes on with the remaining
                // values.
                creationErrors.add(getCreationError(result.left().get(), logConsumerService));
            } else {
                MutableIssue targetIssue = result.right().get();
                creationSuccessMap.put(targetIssue.getKey(), targetIssue.getKey());
            }
        }
        showResultMessage(creationSuccessMap, creationErrors);
        // Only when every value failed is this an error. For example, with three values and one
        // created issue, the user goes to the source issue and sees both successes and errors.
        if (creationSuccessMap.size() == 0) {
            return returnComplete(ERROR);
        }
        // A null target issue makes getRedirect return to the source issue.
        return getRedirect(jiraTarget, null);
    }

    /**
     * Execute the creation of a single issue
     */
    private String createSingleIssue(LocalIssueTargetResult localIssueTargetResult, JiraTarget jiraTarget, Issue sourceIssue) {
        // Single creation passes no field mapping data, unlike the multi-creation path.
        Either<ErrorCollection, MutableIssue> result = jiraIssueCreateService.createLocalIssue(authenticationContext.getLoggedInUser(),
                localIssueTargetResult, jiraTarget, sourceIssue, null, false, getLinkId());
        if (result.isLeft()) {
            String error = getCreationError(result.left().get(), logConsumerService);
            // The error detail is appended directly after the localized prefix text.
            addUserErrorMessage(getText("exocet.operation.execution.error.text") + error);
            return returnComplete(ERROR);
        }

        MutableIssue targetIssue = result.right().get();
        addUserSuccessMessage(getText("exocet.runtime.remote.jira.target.issue.created.success",
                targetIssue.getKey(), targetIssue.getKey()));

        return getRedirect(jiraTarget, targetIssue);
    }

    private String getRedirect(JiraTarget jiraTarget, MutableIssue targetIssue) {
        // Goes back to the source issue if the target says so or there is no single new issue.
        // Otherwise the current user's browse permission on the new issue picks between an inline
        // redirect to it and the page for issues that cannot be browsed.
        if (jiraTarget.isRedirectToParent() || targetIssue == null) {
            return returnComplete("/browse/" + getSourceIssue().getKey());
        } else if (canBrowse(targetIssue)) {
            final String redirect = "/browse/" + targetIssue.getKey();
            return returnCompleteWithInlineRedirect(redirect);
        } else {
            return returnComplete("CantBrowseCreatedIssue.jspa?issueKey=" + targetIssue.getKey());
        }
    }

    private boolean canBrowse(Issue issue) {
        // Checks the browse permission of the logged-in user for this specific issue.
        return permissionManager.hasPermission(Permissions.BROWSE, issue, authenticationContext.getLoggedInUser());
    }
}
