/*
 * Builds a RemoteIssueTargetResult for an operation whose target is a remote Jira target, and
 * returns none for any other target. The application link is resolved first and its id stored on
 * the result; project and issue type resolution then read that id and stop early when it is null.
 * The project comes from the configured project id, otherwise from the first project of the
 * configured category, and the configured issue type is accepted only if that project lists it.
 * READONLY display options hide the matching input and store the value to show instead; a missing
 * server or issue type adds a message, while a missing project or a project without issue types
 * throws ExocetException.
 */
package com.dalralix.jira.plugins.exocet.service.operation.resolution;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.ExocetException;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldDisplayOption;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.rest.admin.model.data.AtlassianEntity;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.RemoteJiraService;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraIssueType;
import com.dalralix.jira.plugins.exocet.service.remote.jira.model.getmethod.JiraProject;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteIssueTargetResolutionService {
    private final JiraAuthenticationContext authenticationContext;
    private final RemoteJiraService remoteJiraService;
    private final LogConsumerService logConsumerService;


    @Autowired
    public RemoteIssueTargetResolutionService(@ComponentImport JiraAuthenticationContext authenticationContext, 
                                              RemoteJiraService remoteJiraService,
                                              LogConsumerService logConsumerService){
        this.authenticationContext = authenticationContext;
        this.remoteJiraService = remoteJiraService;
        this.logConsumerService=logConsumerService;
    }


    /**
     * Unresolved parts are left null on the result and reported through its messages; only a
     * missing remote project or missing issue type list aborts with an exception.
     */
    public Option<RemoteIssueTargetResult> resolveRemoteIssueTarget(Operation operation, Issue sourceIssue) throws ExocetException {
        Option<JiraTarget> jiraTargetResult = getRemoteJiraTarget(operation);
        if (jiraTargetResult.isEmpty()) return Option.none();

        JiraTarget jiraTarget = jiraTargetResult.get();
        RemoteIssueTargetResult remoteIssueTargetResult = new RemoteIssueTargetResult();
        
        // Must run before project resolution, which reads the application id set here and returns
        // early when it is null.
        getAndResolveApplicationId(remoteIssueTargetResult, jiraTarget);
        getAndResolveRemoteProjectAndIssueType(remoteIssueTargetResult, jiraTarget, operation, sourceIssue);

        remoteIssueTargetResult.setHasLink(jiraTarget.hasLink());
        
        // The link input is shown only for EDITABLE; every other option hides it, whereas project
        // and issue type inputs are hidden only for READONLY.
        remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setDisplayLinkInput(jiraTarget.getFieldsDisplayConfiguration().getLinkDisplay() == FieldDisplayOption.EDITABLE);
        
        return Option.some(remoteIssueTargetResult);
    }

    /**
     * Stores the link id both as the application id and as the server entity with the link name;
     * when the instance id is null or no link is found, only a message is added and the
     * application id stays null.
     */
    private void getAndResolveApplicationId(RemoteIssueTargetResult remoteIssueTargetResult, JiraTarget jiraTarget) {
        Option<ApplicationLink> applicationLinkResult = resolveApplicationLink(jiraTarget.getInstanceId());
        if(applicationLinkResult.isDefined()) {
            ApplicationLink applicationLink = applicationLinkResult.get();
            remoteIssueTargetResult.setApplicationId(applicationLink.getId().toString());
            remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setServer(new AtlassianEntity(applicationLink.getId().toString(), applicationLink.getName()));
        } else {
            remoteIssueTargetResult.addMessage(getText("exocet.runtime.operation.configuration.missing.server"));
        }
    }

    /**
     * A configured project id wins over the category. With only a category, the first project
     * returned for it is fetched again through getProjectById, e.g. category 10 listing projects
     * with ids 100 and 200 yields project 100. With neither set, or a null or empty category list,
     * the result is none.
     */
    private Option<JiraProject> resolveProject(String applicationId, JiraTarget jiraTarget) throws ExocetException {
        Option<JiraProject> targetProject = Option.none();
        if (jiraTarget.getProjectId() != null) {
            targetProject = remoteJiraService.getProjectById(jiraTarget.getProjectId(), applicationId);
        } else {
            if (jiraTarget.getCategoryId() != null) {
                List<JiraProject> projects = remoteJiraService.getProjectsByCategoryId(applicationId,String.valueOf(jiraTarget.getCategoryId()));
                if(projects != null && !projects.isEmpty()){
                    targetProject = remoteJiraService.getProjectById(projects.get(0).getId(), applicationId);
                } else {
                    targetProject = Option.none();
                }
            }
        }
        return targetProject;
    }

    /**
     * The project id is always recorded; only READONLY hides the project input and stores the id,
     * name and avatar url for display, any other option leaves the input shown with no preset
     * project.
     */
    private void setProjectData(JiraTarget jiraTarget, JiraProject targetProject, RemoteIssueTargetResult remoteIssueTargetResult) throws ExocetException {
        JiraProject p = targetProject;
        remoteIssueTargetResult.setProjectId(p.getId());
        
        if (jiraTarget.getFieldsDisplayConfiguration().getProjectDisplay() == FieldDisplayOption.READONLY) {
            remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setDisplayProjectInput(false);
            remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setProject(new AtlassianEntity(String.valueOf(p.getId()),p.getName(),p.getXXSmallAvatarUrl()));
        }
    }

    /**
     * Callers guarantee a non-null configured issue type id and issue type list. The configured id
     * string is compared with each type id's toString, e.g. "10001" matches the second of types
     * 10000 and 10001; the first match sets the id and stops. With no match the result's issue
     * type id is left unchanged, null for a fresh result.
     */
    private void setIssueTypesData(JiraTarget jiraTarget, JiraProject jiraProject, RemoteIssueTargetResult result) {
        // check if found project has issue with configured id
        for (JiraIssueType issueType : jiraProject.getIssuetypes()) {
            if (jiraTarget.getIssueTypeId().equals(issueType.getId().toString())) {
                // if yes -> we use it
                result.setIssueTypeId(jiraTarget.getIssueTypeId());
                if (jiraTarget.getFieldsDisplayConfiguration().getIssueTypeDisplay() == FieldDisplayOption.READONLY) {
                    result.getRemoteIssueFieldDisplayConfiguration().setDisplayIssueTypeInput(false);
                    result.getRemoteIssueFieldDisplayConfiguration().setIssueType(new AtlassianEntity(jiraTarget.getIssueTypeId(),issueType.getName(),issueType.getIconUrl()));
                }
                break;
            } 
            // if no -> sorry, nothing possible, we will ask them to select the appropriate remote issue type
        }
    }

    private void getAndResolveRemoteProjectAndIssueType(RemoteIssueTargetResult remoteIssueTargetResult, JiraTarget jiraTarget, Operation operation, Issue sourceIssue) throws ExocetException {
        // Resets both inputs to shown so that only a later READONLY match can hide them, including
        // on the early returns below.
        remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setDisplayProjectInput(true);
        remoteIssueTargetResult.getRemoteIssueFieldDisplayConfiguration().setDisplayIssueTypeInput(true);
        remoteIssueTargetResult.setCategoryId(jiraTarget.getCategoryId());

        // Without a server nothing can be looked up, and without project or category there is
        // nothing to resolve; both cases leave the inputs shown for the user to choose.
        if(remoteIssueTargetResult.getApplicationId() == null) return; 
        if(jiraTarget.getProjectId() == null && jiraTarget.getCategoryId() == null) return;

        // first get project (projectId if we have set one, or project of projectCategoryId)
        Option<JiraProject> targetProject = resolveProject(remoteIssueTargetResult.getApplicationId(), jiraTarget);
        // Reaching here means a project or category was configured, so finding nothing is treated
        // as a configuration error naming the operation.
        if(targetProject.isEmpty()){
            // if still empty, we throw an error message indicating that we cannot find remote project
            throw new ExocetException(ExocetErrorCollection.error(getText("exocet.runtime.operation.configuration.missing.remote.project", operation.getName())));
        }
        JiraProject jiraProject = targetProject.get();
        setProjectData(jiraTarget, jiraProject, remoteIssueTargetResult);

        // then get issueType
        if(jiraTarget.getIssueTypeId() == null) return;
        if (jiraProject.getIssuetypes() != null) {
            setIssueTypesData(jiraTarget, jiraProject, remoteIssueTargetResult);
            // The warning is added only when the project was configured directly; a project
            // reached through a category gets no message when the type is absent.
            if (remoteIssueTargetResult.getIssueTypeId() == null && jiraTarget.getProjectId() != null) {
                // if remote issue type is empty but remote project id configured we send a warning message
                remoteIssueTargetResult.addMessage(getText("exocet.runtime.operation.configuration.missing.issue.type"));
            }
        } else {
            // The same detailed text is logged as a warning and carried by the thrown exception.
            String errorDetails = getErrorDetails(sourceIssue, operation, authenticationContext.getUser());
            logConsumerService.warn(errorDetails);
            throw new ExocetException(ExocetErrorCollection.error(errorDetails));
        }
    }

    /**
     * A null instance id gives none without calling the remote service.
     */
    private Option<ApplicationLink> resolveApplicationLink(String applicationId) {
        // no applicationId specified
        if(applicationId==null) return Option.none();

        // get link by id
        return remoteJiraService.getJiraLink(applicationId);
    }


    /**
     * Only a JiraTarget whose isRemote is true qualifies; local Jira targets and other target
     * types give none, which makes resolveRemoteIssueTarget return none.
     */
    private Option<JiraTarget> getRemoteJiraTarget(Operation operation){
        if(operation.getTarget() instanceof JiraTarget) {
            JiraTarget jiraTarget = (JiraTarget) operation.getTarget();
            if(jiraTarget.isRemote()){
                return Option.some(jiraTarget);
            }
        }
        return Option.none();
    }

    /**
     * Text is looked up through the current user's i18n helper, so messages follow that user's
     * locale.
     */
    private String getText(String key){
        return authenticationContext.getI18nHelper().getText(key);
    }

    private String getText(String key, String parameter){
        return authenticationContext.getI18nHelper().getText(key, parameter);
    }

    /**
     * @return a message with details for the possible reasons of the failure
     */
    private String getErrorDetails(Issue sourceIssue, Operation op, ApplicationUser currentUser) {
        // Called only after getRemoteJiraTarget accepted the target, so the cast holds there; a
        // null target or null project id prints as an empty id.
        JiraTarget ot = ((JiraTarget) op.getTarget());
        Serializable projectId = ot != null && ot.getProjectId() != null ? ot.getProjectId() : "";

        // A null current user is reported as "unknown" in both user-related reasons.
        String displayName = currentUser != null ? currentUser.getDisplayName() : "unknown";
        StringBuffer sb = new StringBuffer();
        sb.append("Operation with name '").append(op.getName()).append("' could not be executed for the issue ").append(sourceIssue.getKey()).append(".\n");
        sb.append("Possible reasons:\n");
        sb.append("- There is a problem in application link configuration;\n");
        sb.append("- Target project with ID '").append(projectId).append("' does not exist in the remote JIRA;\n");
        sb.append("- User '").append(displayName).append("' does not have the required rights to create an issue in this project;\n");
        sb.append("- User '").append(displayName).append("' does not exists in the remote JIRA.");
        return sb.toString();
    }
}
