package com.dalralix.jira.plugins.exocet.service;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.PermissionsMatchType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.conditions.ExocetCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.HasProjectRoleCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsAssigneeCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsInGroupCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsInGroupPickerCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsInUserPickerCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsProjectLeadCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsReporterCondition;
import com.dalralix.jira.plugins.exocet.service.conditions.IsSingleUserCondition;
import com.dalralix.jira.plugins.exocet.service.jql.JqlService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExocetConditionService
{
    /**
     * Placeholder in activation JQL. Every occurrence is replaced with the current issue key
     * before the search runs.
     */
    private static final String CURRENT_ISSUE_REFERENCE = "$currentIssue";
    private final ProjectRoleManager projectRoleManager;
    private final GroupManager groupManager;
    private final CustomFieldManager customfieldManager;
    private final JqlService jqlService;
    private final ExocetAccessValidationService exocetAccessValidationService;
    private final LogConsumerService logConsumerService;
    /**
     * Built once in the constructor and only read afterwards. Permission types without an entry
     * here are ignored by shouldDisplay.
     */
    private Map<ActivationPermissionType, ExocetCondition> conditions;

    @Autowired
    public ExocetConditionService(
            @ComponentImport final ProjectRoleManager projectRoleManager, 
            @ComponentImport GroupManager groupManager,
            @ComponentImport CustomFieldManager customfieldManager, 
            final JqlService jqlService,
            final ExocetAccessValidationService exocetAccessValidationService,
            final LogConsumerService logConsumerService
    )
    {
        this.projectRoleManager = projectRoleManager;
        this.groupManager = groupManager;
        this.customfieldManager = customfieldManager;
        this.jqlService = jqlService;
        this.exocetAccessValidationService = exocetAccessValidationService;
        this.logConsumerService = logConsumerService;
        initializeConditions();
    }

    private void initializeConditions()
    {
        //We map each activation permission type to the condition that checks it
        conditions = Maps.newHashMap();
        conditions.put(ActivationPermissionType.ASSIGNEE, new IsAssigneeCondition());
        conditions.put(ActivationPermissionType.PROJECT_ROLE, new HasProjectRoleCondition(logConsumerService, projectRoleManager));
        conditions.put(ActivationPermissionType.GROUP,new IsInGroupCondition(groupManager));
        conditions.put(ActivationPermissionType.PROJECT_LEAD,new IsProjectLeadCondition());
        conditions.put(ActivationPermissionType.REPORTER,new IsReporterCondition());
        conditions.put(ActivationPermissionType.USER,new IsSingleUserCondition());
        conditions.put(ActivationPermissionType.CUSTOMFIELD_USER,new IsInUserPickerCondition(customfieldManager));
        conditions.put(ActivationPermissionType.CUSTOMFIELD_GROUP,new IsInGroupPickerCondition(customfieldManager,groupManager, logConsumerService));
    }

    /**
     * Returns true if the operations has a JQL condition for activation, otherwise false.
     */
    public boolean hasJqlCondition(final Operation operation)
    {
        if (operation == null)
        {
            return false;
        }
        // Whitespace-only JQL counts as no condition, the same rule isJqlQueryEmpty applies in
        // shouldDisplay.
        return operation.getActivationConfiguration() != null &&
                Strings.nullToEmpty(operation.getActivationConfiguration().getJql()).trim().length() > 0;
    }


    /**
     * Returns true if the follow-up should be displayed in an issue, otherwise is false
     */
    public boolean shouldDisplay(final Operation operation, final ApplicationUser user, final Issue issue)
    {
        if (operation == null || issue == null)
        {
            return false;
        }

        // The checks run in this order: active flag, link permission, activation permissions, then
        // JQL. The JQL search therefore runs only when everything else has passed.
        final ActivationConfiguration activationConfiguration = operation.getActivationConfiguration();
        //We check if activated
        if(!activationConfiguration.isActive())
        {
            return false;
        }
        
        if (!exocetAccessValidationService.isUserAllowedToLink(user, issue, operation)) {
        	return false;
        }
        
        //Unless all permissions are required, one matching permission is enough
        if (activationConfiguration.getPermissionsMatchType() != PermissionsMatchType.ALL )
        {
            // We only care if at least one condition us valid.
            boolean atLeastOnePermissionMatches = false;
            // For any match type other than ALL, one matching permission is enough. An empty
            // permission list, or one whose types all lack a condition, never matches, so the
            // operation is hidden.
            for (ActivationPermission permission : activationConfiguration.getActivationPermissions())
            {
                ExocetCondition conditionToMatch = conditions.get(permission.getType());
                if (conditionToMatch != null
                        && conditionToMatch.shouldDisplay(operation, permission.getValue(), issue, user))
                {
                    atLeastOnePermissionMatches= true ;
                    break;
                }
            }
            if (! atLeastOnePermissionMatches)
            {
                return false;
            }
        }
        else
        {
            //We have to make sure all permission are validated
            for (ActivationPermission permission : activationConfiguration.getActivationPermissions())
            {
                ExocetCondition conditionToMatch = conditions.get(permission.getType());
                // In ALL mode an empty list passes, and a permission whose type has no condition
                // cannot fail. For example, ASSIGNEE plus a type missing from the map requires
                // only the assignee check.
                if (conditionToMatch != null
                        && !conditionToMatch.shouldDisplay(operation, permission.getValue(), issue, user))
                {
                    return false;
                }
            }
        }

        //No need to continue if there is no jql
        if (isJqlQueryEmpty(activationConfiguration.getJql()))
        {
            return true;
        }

        // An issue without a key yields none. The operation is then hidden with a warning rather
        // than guessing whether it matches.
        final Option<String> transformedQuery = parseJQLQuery(activationConfiguration.getJql(),issue);
        if (transformedQuery.isEmpty())
        {
            //We don't know if it matches because we don't have the issue key!
            logConsumerService.warn("Operation: '%s' has a jql activation criteria and is used in a transition before the issue creation step. Skipping...", operation.getName());
            return false;
        }

        return jqlService.doesMatch(transformedQuery.get(), issue, user);
    }

    /**
     * Verify if the jql query is empty.
     * @param jqlQuery The jql query.
     * @return true if the query is empty, otherwise false.
     */
    private boolean isJqlQueryEmpty(final String jqlQuery)
    {
        // Null, empty and whitespace-only strings all count as no JQL.
        if (Strings.isNullOrEmpty(jqlQuery))
        {
            return true;
        }
        String nonBlankJql = jqlQuery.trim();
        if (nonBlankJql.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Return in an Option of string the jql query parsed.
     * We modify the jql that can contains the $currentIssue with the real key of the current issue
     * @param jqlQuery The jql query of the operation
     * @param issue The current Jira Issue
     * @return the parsed query, or none if the issue has no key yet
     */
    private Option<String> parseJQLQuery(final String jqlQuery, final Issue issue)
    {
        if (issue.getKey() == null)
        {
            return Option.none();
        }
        // String.replace substitutes literally, not as a regex. For example, "issue =
        // $currentIssue" with key ABC-12 becomes "issue = ABC-12".
        return Option.some(jqlQuery.replace(CURRENT_ISSUE_REFERENCE, issue.getKey()));
    }


}
