/*
 * Shows an operation only to users who hold a given project role in the issue's project, with the
 * role named by its numeric id in the configuration value. An unparsable value, or an argument
 * error inside the check, is logged against the operation name and treated as not allowed.
 */
package com.dalralix.jira.plugins.exocet.service.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

public class HasProjectRoleCondition extends ExocetCondition {

    private final LogConsumerService logConsumerService;

    private final ProjectRoleManager projectRoleManager;

    public HasProjectRoleCondition(final LogConsumerService logConsumerService, final ProjectRoleManager projectRoleManager) {
        this.logConsumerService = logConsumerService;
        this.projectRoleManager = projectRoleManager;
    }

    @Override
    public boolean shouldDisplay(Operation operation, String configurationValue, Issue currentIssue, ApplicationUser currentUser) {
        try {
            // The value is trimmed first, so " 10002 " parses to 10002. A null value becomes ""
            // and fails parsing.
            Long idRole = Long.parseLong(trim(configurationValue));
            ProjectRole role = projectRoleManager.getProjectRole(idRole);
            return projectRoleManager.isUserInProjectRole(currentUser, role, currentIssue.getProjectObject());
        } catch (NumberFormatException nfe) {
            logConsumerService.error("Exocet operation '%s' has an invalid project role condition '%s'",
                    operation.getName(), configurationValue);
        } catch (IllegalArgumentException iae){
            logConsumerService.error("Exocet operation '%s' has an invalid project role condition '%s'",
                    operation.getName(), configurationValue);
        }
        return false;
    }
}
