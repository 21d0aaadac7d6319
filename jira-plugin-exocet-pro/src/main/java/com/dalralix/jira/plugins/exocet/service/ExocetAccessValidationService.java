package com.dalralix.jira.plugins.exocet.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectCategory;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.license.ExocetLicensingService;
import com.dalralix.jira.plugins.exocet.license.LicenseStatus;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ProjectSelectionMode;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Gate for Exocet operations: it combines the link permission, the license status and the
 * create-issue permission in the target project.
 */
@Component
public class ExocetAccessValidationService
{
    private final PermissionManager permissionManager;
    private final ExocetLicensingService exocetLicensingService;
    private final ProjectManager projectManager;
    private final IssueLinkManager issueLinkManager;
    private final LogConsumerService logConsumerService;

    @Autowired
    public ExocetAccessValidationService(
            @ComponentImport final PermissionManager permissionManager, 
            final ExocetLicensingService exocetLicensingService,
            @ComponentImport final ProjectManager projectManager,
            @ComponentImport final IssueLinkManager issueLinkManager,
            final LogConsumerService logConsumerService
    ){
        this.permissionManager = permissionManager;
        this.exocetLicensingService = exocetLicensingService;
        this.projectManager = projectManager;
        this.issueLinkManager = issueLinkManager;
        this.logConsumerService = logConsumerService;
    }
    private boolean isLinkingEnabled() {
    	return issueLinkManager.isLinkingEnabled();
    }
    
    /**
     * Returns true when the link checks can be skipped. A null operation never bypasses, so the
     * checks still run. A missing or non-Jira target always bypasses, and a JiraTarget bypasses
     * only when its force-link flag is set.
     */
    private boolean byPassLinkPermission(Operation operation) {
    	if (operation == null) {
    		return false;
    	}
    	
    	final OperationTarget opTarget = operation.getTarget();
    	
    	// There is no link permission to validate unless the target is a Jira target
    	if (opTarget != null && opTarget instanceof JiraTarget) {
    		return ((JiraTarget)opTarget).isForceLinkAction();
    	}
    	return true;
    }
    
    /**
     * The bypass is tested first, so a forced link is allowed even when linking is disabled
     * globally. Otherwise both global linking and the user's permission on the issue are required,
     * and the permission lookup is skipped when linking is off.
     */
    public boolean isUserAllowedToLink(final ApplicationUser user, final Issue issue, final Operation operation) {
		if (byPassLinkPermission(operation)) {
			return true;
		}
		return isLinkingEnabled() && hasUserLinkPermission(user, issue);
    }
    
    private boolean hasUserLinkPermission(final ApplicationUser user, final Issue issue) {
        // A null user or issue means no permission. Returning here also keeps the debug log below
        // from dereferencing null.
        if (user == null || issue == null) {
            return false;
		}
		// 21 is the legacy LINK_ISSUE permission id
		boolean hasPermissionsToLink = permissionManager.hasPermission(21, issue, user);
		
		logConsumerService.debug("User " + user.getName() + "  has LINK_ISSUE permissions in issue with  key="
				+ issue.getKey() + " : " + hasPermissionsToLink);
		
		return hasPermissionsToLink;
	}

    /**
     * Return true if it is possible to launch a post function for the given operation.
     *     The operation must be of type JiraTarget and the user should have the create permission to the JIRATarget project and a valid license.
     * @param issue The issue
     * @param user The user
     * @param operation The operation
     * @return true if valid, otherwise false.
     */
    public boolean canExecuteCreateIssuePostFunction(final Issue issue, final ApplicationUser user, final Operation operation)
    {
        // All three checks must pass. Evaluation stops at the first failure, so the lookups after
        // it are not made.
        return isUserAllowedToLink(user, issue, operation)
                && isLicenceValid()
                && canCreateJiraIssue(issue, user, operation);
    }


    /**
     * Returns true if the user can create a Jira issue.
     * @param user : the user
     * @return true if the user can create a Jira issue, otherwise false.
     */
    private boolean canCreateJiraIssue(final Issue sourceIssue, final ApplicationUser user, final Operation operation)
    {
        if (!(operation.getTarget() instanceof JiraTarget))
        {
            return false;
        }

        final JiraTarget jiraTarget = (JiraTarget) operation.getTarget();
        Project targetProject = null;
        // Target project precedence: an explicit project id wins, then current-project mode (the
        // source issue's project), then a project category. If none applies, or the category is
        // unknown, targetProject stays null and the check returns false.
        if (jiraTarget.getProjectId() != null)
        {
            targetProject = projectManager.getProjectObj(jiraTarget.getProjectId());
        }
        else if (jiraTarget.getProjectSelectionMode() == ProjectSelectionMode.CURRENT_PROJECT)
        {
            targetProject = sourceIssue.getProjectObject();
        }
        else if (jiraTarget.getCategoryId() != null)
        {
            final ProjectCategory projectCategory = projectManager.getProjectCategory(jiraTarget.getCategoryId());
            if (projectCategory != null)
            {
                final Collection<Project> projects = projectManager.getProjectsFromProjectCategory(projectCategory);
                // A null or empty project list leaves targetProject null, so after the warning the
                // permission check fails.
                if (projects == null || projects.isEmpty())
                {
                    logConsumerService.warn("Can't execute operation %s because the selected project category %s does not contain any project",
                            operation.getName(),
                            projectCategory.getName()
                    );
                }
                else
                {
                    //We consider we only need the first project to check the permission.
                    targetProject = Lists.newArrayList(projects).get(0);
                }
            }
        }
        return canUserCreateIssuesInProjects(targetProject, user);
    }

    /**
     * Returns true if the user can create Jira issues.
     * @param targetProject The jira target projects
     * @param user The user who wants to create the issues.
     * @return true if the user can create Jira issues, otherwise false.
     */
    private boolean canUserCreateIssuesInProjects(final Project targetProject, final ApplicationUser user)
    {
    	// No target project means the user cannot create issues. Returning here also keeps the log
    	// below from calling getKey on null.
    	if (targetProject == null) {
    		return false;
    	}
        // 11 is the legacy CREATE_ISSUE permission id
        final boolean hasPermissionToCreate = permissionManager.hasPermission(11, targetProject, user);
        
        logConsumerService.debug("User " + (user == null ? "anonymous" : user.getName()) + "  has CREATE_ISSUE permissions in project with key="
                + targetProject.getKey() + " : " + hasPermissionToCreate );
        
        return hasPermissionToCreate;
    }

    /**
     * Get the License Status
     * @return the LicenseStatus
     */
    public LicenseStatus getLicenseStatus()
    {
        return exocetLicensingService.getLicenseStatus();
    }


    /**
     * check if license is valid
     * @return true if valid, otherwise false.
     */
    public boolean isLicenceValid()
    {
        // Queries the licensing service on every call; nothing is cached here.
        return exocetLicensingService.getLicenseStatus().isValid();
    }
}
