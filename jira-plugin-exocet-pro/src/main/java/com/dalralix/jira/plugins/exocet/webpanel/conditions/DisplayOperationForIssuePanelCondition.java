/*
 * Decides whether the issue operations panel is shown. It first requires a valid licence, then
 * asks OperationDisplayService whether the current user has any operations to display for the
 * issue taken from the page context.
 */
package com.dalralix.jira.plugins.exocet.webpanel.conditions;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;
import com.dalralix.jira.plugins.exocet.service.operation.OperationDisplayService;

import java.util.Map;

public class DisplayOperationForIssuePanelCondition extends AbstractWebCondition {

    private final OperationDisplayService operationDisplayService;
    private final ExocetAccessValidationService accessValidationService;

    public DisplayOperationForIssuePanelCondition(OperationDisplayService operationDisplayService, ExocetAccessValidationService accessValidationService) {
        this.operationDisplayService = operationDisplayService;
        this.accessValidationService = accessValidationService;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {

        //Avoid Exocet panel display if no valid licence is found
        if (!accessValidationService.isLicenceValid()) {
            return false;
        }

        // The issue is read from the "issue" context parameter; if the key is absent, the cast
        // yields null and that null is passed on to the display service.
        Map params = jiraHelper.getContextParams();
        Issue issue = (Issue) params.get("issue");
        return operationDisplayService.hasOperationsToDisplayForIssuePanel(issue, user);
    }
}
