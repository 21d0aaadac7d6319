/*
 * Runs a configured operation against a source issue, creating a local Jira issue, a remote Jira
 * issue or a remote Confluence page. Request parameters arrive through the setters and are stored
 * in one ExocetOperationActionData object. validateAndResolveActionPrerequisite loads the
 * operation and source issue into that object, then picks an ExocetActionHandler for the target
 * type and hands it both this action and the shared data. doDefault and doExecute each check the
 * license first, then delegate to the handler, which reports back through the addUser* methods
 * that put messages into response headers. The remaining getters expose the shared data and a
 * lazily built application link list to the view.
 */
package com.dalralix.jira.plugins.exocet.webwork.operation;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTargetType;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.service.create.confluence.ConfluencePageActionService;
import com.dalralix.jira.plugins.exocet.service.create.jira.JiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.MultiIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.create.jira.RemoteJiraIssueCreateService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationFormService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationsService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.IssueFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.LocalIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.PageFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueFieldDisplayConfiguration;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemoteIssueTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.operation.resolution.RemotePageTargetResolutionService;
import com.dalralix.jira.plugins.exocet.service.remote.confluence.RemoteConfluenceService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Exocet action handler.
 */
@Scanned
@SuppressWarnings("serial")
public class ExocetOperationAction extends JiraWebActionSupport
{

    /**
     * Names of the response headers that the addUser* methods fill with a message title, its text
     * and its type (SUCCESS, ERROR, INFO or WARNING), so each message travels with the response
     * itself as well as through the action's error list where one is added.
     */
    private static final String EXOCET_MESSAGE_TITLE_HEADER = "X-Exocet-Message-Title";

    private static final String EXOCET_MESSAGE_HEADER = "X-Exocet-Message";

    private static final String EXOCET_MESSAGE_TYPE_HEADER = "X-Exocet-Message-Type";

    /**
     * Injected services; only some are used here directly, and the rest are passed on to the
     * handler that validateAndResolveActionPrerequisite builds.
     */
    private final OperationsService operationsService;

    private final LocalIssueTargetResolutionService localIssueTargetResolutionService;

    private final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService;

    private final RemotePageTargetResolutionService remotePageTargetResolutionService;

    private final ExocetLicensingService exocetLicensingService;

    private final OperationFormService operationFormService;

    private final IssueManager issueManager;

    private final ProjectManager projectManager;

    private final IssueTypeManager issueTypeManager;

    private final CustomFieldManager customFieldManager;

    private final RemoteJiraIssueCreateService remoteJiraIssueCreateService;

    private final RemoteJiraService remoteJiraService;

    private final RemoteConfluenceService remoteConfluenceService;

    private final ConfluencePageActionService confluencePageActionService;

    private final LogConsumerService logConsumerService;

    private final PageBuilderService pageBuilderService;

    private final JiraIssueCreateService jiraIssueCreateService;

    private final PermissionManager permissionManager;

    private final JiraAuthenticationContext authenticationContext;

    private final MultiIssueCreateService multiIssueCreateService;

    /**
     * This class holds all state attributes of the action.
     */
    private ExocetOperationActionData data = new ExocetOperationActionData();

    /**
     * The handler which holds every action though based on the execution type.
     */
    private ExocetActionHandler exocetActionHandler;

    /**
     * Id and name pair for one application link, built by initApplicationLinks and exposed to the
     * view through getApplicationLinks.
     */
    public static class Entity
    {
        public String id;
        public String name;

        public String getId()
        {
            return id;
        }

        public void setId(final String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return this.name;
        }

        public void setName(final String name)
        {
            this.name = name;
        }
    }

    /**
     * Cached result of initApplicationLinks; null until getApplicationLinks is first called.
     */
    private List<Entity> applicationLinks;

    @Autowired
    public ExocetOperationAction(final OperationsService operationsService,
            final LocalIssueTargetResolutionService localIssueTargetResolutionService,
            final RemoteIssueTargetResolutionService remoteIssueTargetResolutionService,
            final RemotePageTargetResolutionService remotePageTargetResolutionService,
            final ExocetLicensingService exocetLicensingService, final OperationFormService operationFormService,
            @ComponentImport final IssueManager issueManager, @ComponentImport final PageBuilderService pageBuilderService,
            @ComponentImport final ProjectManager projectManager,
            @ComponentImport final IssueTypeManager issueTypeManager, final CustomFieldManager customFieldManager,
            final RemoteJiraIssueCreateService remoteJiraIssueCreateService,
            final RemoteJiraService remoteJiraService,
            final RemoteConfluenceService remoteConfluenceService,
            final ConfluencePageActionService confluencePageActionService,
            final LogConsumerService logConsumerService,
            final JiraIssueCreateService jiraIssueCreateService,
            @ComponentImport final PermissionManager permissionManager,
            @ComponentImport final JiraAuthenticationContext authenticationContext,
            final MultiIssueCreateService multiIssueCreateService)
    {
        this.operationsService = operationsService;
        this.localIssueTargetResolutionService = localIssueTargetResolutionService;
        this.remoteIssueTargetResolutionService = remoteIssueTargetResolutionService;
        this.remotePageTargetResolutionService = remotePageTargetResolutionService;
        this.exocetLicensingService = exocetLicensingService;
        this.operationFormService = operationFormService;
        this.issueManager = issueManager;
        this.pageBuilderService = pageBuilderService;
        this.projectManager = projectManager;
        this.issueTypeManager = issueTypeManager;
        this.customFieldManager = customFieldManager;
        this.remoteJiraIssueCreateService = remoteJiraIssueCreateService;
        this.remoteJiraService = remoteJiraService;
        this.remoteConfluenceService = remoteConfluenceService;
        this.confluencePageActionService = confluencePageActionService;
        this.logConsumerService = logConsumerService;
        this.jiraIssueCreateService = jiraIssueCreateService;
        this.permissionManager = permissionManager;
        this.authenticationContext = authenticationContext;
        this.multiIssueCreateService = multiIssueCreateService;
    }

    /**
     * On the default path the license is checked first: an invalid license adds its localized
     * error, which also sets the message headers, and the action returns through returnComplete
     * without resolving anything. Otherwise the operation, source issue and handler are resolved
     * here, ERROR is returned if that fails, the script resources are required and the handler
     * decides the result.
     */
    @Override
    public String doDefault() throws Exception
    {
        LicenseStatus licenseStatus = exocetLicensingService.getLicenseStatus();
        if (licenseStatus.isInvalid())
        {
            addUserErrorMessage(licenseStatus.getErrorMessage(getI18nHelper()));
            return returnComplete();
        }

        if (!validateAndResolveActionPrerequisite()) {
            return ERROR;
        }

        requireResources();

        return exocetActionHandler.doDefault();
    }

    /**
     * Runs before doExecute in the framework's flow. When resolution fails, its error message is
     * already recorded and exocetActionHandler stays null, so doExecute sees the error and returns
     * ERROR; otherwise the freshly built handler adds its own validation errors.
     */
    @Override
    protected void doValidation() 
    {
        super.doValidation();
        if (!validateAndResolveActionPrerequisite())
        {
            return;
        }
        exocetActionHandler.doValidation();
    }

    /**
     * Always false, so errors found during validation do not stop the request before doExecute;
     * doExecute checks hasAnyErrors itself and chooses between the error view, the handler's input
     * view and running the operation.
     */
    @Override
    public boolean invalidInput()
    {
        return false;
    }

    /**
     * The license is checked again at execution time, after validation has already resolved the
     * handler; an invalid license ends the request through returnComplete even when a handler
     * exists.
     */
    @Override
    protected String doExecute() throws Exception
    {
        LicenseStatus licenseStatus = exocetLicensingService.getLicenseStatus();
        if (licenseStatus.isInvalid())
        {
            addUserErrorMessage(licenseStatus.getErrorMessage(getI18nHelper()));
            return returnComplete();
        }

        // Resources are required before the error branch so that a form shown again still gets its
        // script.
        requireResources();

        // Any error, including one added by the handler's validation, shows the form again (or the
        // error view when no handler was resolved) instead of running the operation.
        if (hasAnyErrors())
        {
            // The handler is null only when validation could not resolve the prerequisites, and
            // that error is already recorded.
            if (exocetActionHandler == null)
            {
                return ERROR;
            }
            return exocetActionHandler.getInput();
        }

        // Reached only with no errors, which means validation resolved the handler.
        return exocetActionHandler.doExecute();
    }

    /**
     * Validates the action prerequisites and resolves the appropriate action handler.
     * This method performs the following steps:
     * 1. Retrieves the operation from the OperationsService using the provided operationId.
     * 2. Sets the operation and its target type in the action data.
     * 3. Validates the sourceIssueId from the action data.
     * 4. Retrieves the source issue from the IssueManager using the sourceIssueId.
     * 5. Sets the source issue in the action data.
     * 6. Based on the operation target type, initializes the appropriate action handler (CreateLocalIssueAction, CreateRemoteIssueAction, or CreateRemotePageAction).
     * 7. Sets the action and action data in the action handler.
     *
     * @return true if the action prerequisites are validated and the appropriate action handler is resolved, otherwise false.
     */
    private boolean validateAndResolveActionPrerequisite()
    {
        // The order of steps matters: each step uses what the one before stored in data, and the
        // first failure adds one error message and returns false without setting a handler. Here
        // an empty Option, meaning no operation has the requested id, ends resolution.
        final Option<Operation> operationById = operationsService.getOperationById(data.getOperationId());
        if (operationById.isEmpty())
        {
            addErrorMessage(getText("exocet.runtime.missing.operation.with.id"));
            return false;
        }
        data.setOperation(operationById.get());
        // The target type is derived by the service from the operation rather than read from the
        // request; it drives both the handler choice below and initApplicationLinks.
        data.setOperationTargetType(operationsService.getOperationTargetType(operationById.get()));
        if (data.getSourceIssueId() == null)
        {
            addErrorMessage(getText("exocet.runtime.missing.source.issue.id"));
            return false;
        }
        // A null from getIssueObject, meaning no issue has that id, is reported with the same
        // message as an issue the user may not browse.
        final Issue issue = issueManager.getIssueObject(data.getSourceIssueId());
        // An issue the user may not browse is reported as unknown, so its values are not shown.
        if (issue == null || !permissionManager.hasPermission(Permissions.BROWSE, issue, authenticationContext.getLoggedInUser()))
        {
            addErrorMessage(getText("exocet.runtime.unknown.source.issue"));
            return false;
        }
        data.setSourceIssue(issue);
        // REMOTE_ISSUE and REMOTE_PAGE get their own handlers, and every other target type,
        // LOCAL_ISSUE included, gets the local issue handler. A new handler is built on each call,
        // so doDefault and doValidation each get a fresh one.
        switch (data.getOperationTargetType())
        {
            case REMOTE_ISSUE:
                exocetActionHandler = new CreateRemoteIssueAction(remoteJiraIssueCreateService,
                        remoteIssueTargetResolutionService, multiIssueCreateService, logConsumerService);
                break;
            case REMOTE_PAGE:
                exocetActionHandler = new CreateRemotePageAction(confluencePageActionService,
                        remotePageTargetResolutionService, logConsumerService);
                break;
            default:
                exocetActionHandler = new CreateLocalIssueAction(operationFormService, projectManager, issueTypeManager,
                        localIssueTargetResolutionService,
                        jiraIssueCreateService, permissionManager, authenticationContext,
                        logConsumerService,
                        multiIssueCreateService,
                        customFieldManager);
                break;
        }

        // The handler receives this action for messages and redirects, plus the same data object,
        // so the values bound through this action's setters and the resolved operation and issue
        // are exactly what it reads.
        exocetActionHandler.setAction(this);
        exocetActionHandler.setActionData(data);

        return true;
    }

    /**
     * Requires the resources for the Exocet operation actions.
     */
    private void requireResources()
    {
        // Adds the plugin's operation script resource to the page being assembled for this
        // request.
        pageBuilderService.assembler().resources().requireWebResource(
                "com.dalralix.jira.plugins.exocet.jira-plugin-exocet-pro:exocet-operation-actions-js-resources");
    }

    /**
     * Completes the dialog with an inline redirect to the given URL.
     *
     * @param url
     *            the URL to redirect to
     * @return webwork return status
     */
    public String dialogReturnCompleteWithInlineRedirect(final String url)
    {
        // Public wrapper over the inherited redirect completion, so the handler, which only holds
        // this action, can finish the dialog by redirecting to url.
        return super.returnCompleteWithInlineRedirect(url);
    }

    /**
     * Only sets headers: unlike the error variants it records nothing as an action error, so
     * hasAnyErrors is unaffected. addHeader appends, so several calls in one request send several
     * values under the same header name.
     */
    public void addUserSuccessMessage(final String message)
    {
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "SUCCESS");
    }

    /**
     * Also records the message as an action error, so hasAnyErrors becomes true and doExecute will
     * not run the operation if this is called before its check.
     */
    public void addUserErrorMessage(final String message)
    {
        addErrorMessage(message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "ERROR");
    }

    public void addUserErrorMessage(final String title, final String message)
    {
        addErrorMessage(message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TITLE_HEADER, title);
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "ERROR");
    }

    /**
     * Info and warning messages, like success, only set headers and leave the action's errors
     * untouched; only the two-argument forms send the title header.
     */
    public void addUserInfoMessage(final String title, final String message)
    {
        getHttpResponse().addHeader(EXOCET_MESSAGE_TITLE_HEADER, title);
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "INFO");
    }

    public void addUserWarningMessage(final String title, final String message)
    {
        getHttpResponse().addHeader(EXOCET_MESSAGE_TITLE_HEADER, title);
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "WARNING");
    }

    public void addUserWarningMessage(final String message)
    {
        getHttpResponse().addHeader(EXOCET_MESSAGE_HEADER, message);
        getHttpResponse().addHeader(EXOCET_MESSAGE_TYPE_HEADER, "WARNING");
    }

    /**
     * The framework binds request parameters through these setters, and each one stores into the
     * shared data so the handler sees it. operationId and sourceIssueId must be bound before
     * validation, which reads them.
     */
    public void setOperationId(final Integer operationId)
    {
        data.setOperationId(operationId);
    }

    public Integer getOperationId()
    {
        return data.getOperationId();
    }

    public void setSourceIssueId(final Long sourceIssueId)
    {
        data.setSourceIssueId(sourceIssueId);
    }

    public Long getSourceIssueId()
    {
        return data.getSourceIssueId();
    }

    public List<Entity> getApplicationLinks()
    {
        // Built once on first use and then reused for the life of this action instance.
        if (applicationLinks == null)
        {

            applicationLinks = initApplicationLinks();
        }

        return applicationLinks;
    }

    private List<Entity> initApplicationLinks()
    {
        List<ApplicationLink> applicationLinks = null;
        // REMOTE_PAGE lists Confluence links; any other value, including a target type that is not
        // yet resolved, lists remote Jira links.
        if (data.getOperationTargetType() == OperationTargetType.REMOTE_PAGE)
        {
            applicationLinks = remoteConfluenceService.getRemoteConfluenceLinks();
        } else
        {
            applicationLinks = remoteJiraService.getRemoteJiraLinks();
        }

        final List<Entity> links = Lists.newArrayList();
        for (ApplicationLink link : applicationLinks)
        {
            Entity applicationLink = new Entity();
            // The link's id object is unwrapped to its string form for the view.
            applicationLink.id = link.getId().get();
            applicationLink.name = link.getName();
            links.add(applicationLink);
        }

        return links;
    }

    public String getApplicationId()
    {
        return data.getApplicationId();
    }

    public Long getProjectId()
    {
        return data.getProjectId();
    }

    public Long getCategoryId()
    {
        return data.getCategoryId();
    }

    public String getProjectsForCategory()
    {
        // Joins the ids of the category's projects with commas: for example, projects with ids
        // 10000 and 10001 give "10000,10001", and an empty list gives an empty string. The list
        // comes from data, which starts with an empty one.
        List<String> result = Lists.newArrayList();
        final List<AtlassianEntity> projectsForCategory = data.getProjectsForCategory();
        projectsForCategory.forEach(atlassianEntity -> result.add(atlassianEntity.getId()));
        return Joiner.on(",").join(result);
    }

    public void setHasLink(final boolean hasLink)
    {
        data.setHasLink(hasLink);
    }

    public String getCompositeLinkId()
    {
        return data.getCompositeLinkId();
    }

    public void setCompositeLinkId(final String compositeLinkId)
    {
        data.setCompositeLinkId(compositeLinkId);
    }

    public void setProjectId(final Long projectId)
    {
        data.setProjectId(projectId);
    }

    public String getPageTitle()
    {
        return data.getPageTitle();
    }

    public void setSpaceKey(final String spaceKey)
    {
        data.setSpaceKey(spaceKey);
    }

    public String getSpaceKey()
    {
        return data.getSpaceKey();
    }

    public void setApplicationId(final String applicationId)
    {
        data.setApplicationId(applicationId);
    }

    public void setPageTitle(final String pageTitle)
    {
        data.setPageTitle(pageTitle);
    }

    public void setIssueTypeId(final String issueTypeId)
    {
        data.setIssueTypeId(issueTypeId);
    }

    public String getParentPageId()
    {
        return data.getParentPageId();
    }

    public boolean isHasLink()
    {
        return data.isHasLink();
    }

    public void setParentPageId(final String parentPageId)
    {
        data.setParentPageId(parentPageId);
    }

    public String getIssueTypeId()
    {
        return data.getIssueTypeId();
    }


    // ---------------
    // data getters

    public Issue getSourceIssue()
    {
        // Null until resolution succeeds, since only validateAndResolveActionPrerequisite stores
        // the issue, and only after its browse check.
        return data.getSourceIssue();
    }

    public Collection<String> getMessages()
    {
        return data.getMessages();
    }

    public IssueFieldDisplayConfiguration getIssueFieldDisplayConfiguration()
    {
        return data.getIssueFieldDisplayConfiguration();
    }

    public RemoteIssueFieldDisplayConfiguration getRemoteIssueFieldDisplayConfiguration()
    {
        return data.getRemoteIssueFieldDisplayConfiguration();

    }

    public PageFieldDisplayConfiguration getPageFieldDisplayConfiguration() {
        return data.getPageFieldDisplayConfiguration();
    }

    public boolean isWithoutCreationScreen() {
       // True only for a LOCAL_ISSUE operation whose target asks to skip the creation screen.
       return data.isWithoutCreationScreen();
    }
}
