/*
 * Decides whether one configured operation appears in the issue menu. The init method reads the
 * operation id from the module parameters and must run before shouldDisplay. The shouldDisplay
 * method hides the entry for an anonymous user, when the context has no issue, or when the licence
 * is invalid; only then does it ask OperationDisplayService about this operation, issue and user.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.dalralix.jira.plugins.exocet.service.ExocetAccessValidationService;

import java.util.Map;

public class DisplayOperationForIssueMenuCondition extends AbstractWebCondition {

    /**
     * This is null until init runs. It is not final because it is set in init rather than in the
     * constructor.
     */
    private Integer operationId;
    private final OperationDisplayService operationDisplayService;
    private final ExocetAccessValidationService accessValidationService;

    public DisplayOperationForIssueMenuCondition(OperationDisplayService operationDisplayService, ExocetAccessValidationService accessValidationService) {
        this.operationDisplayService = operationDisplayService;
        this.accessValidationService = accessValidationService;
    }

    @Override
    public void init(Map<String, String> params) throws PluginParseException {
        // A missing or non-numeric "operationId" parameter makes Integer.parseInt throw
        // NumberFormatException, so the bad configuration surfaces when the condition is
        // initialised.
        operationId = Integer.parseInt(params.get("operationId"));
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        final Map params = jiraHelper.getContextParams();

        // Issue
        final Issue issue = (Issue) params.get("issue");
        // These cheap null checks run before the licence check and the service lookup, so neither
        // is reached for anonymous users or pages outside an issue.
        if (user == null || issue == null) {
            return false;
        }
        if (!accessValidationService.isLicenceValid()) {
            return false;

        }


        return operationDisplayService.isOperationActiveForIssueMenu(operationId, issue, user);
    }
}
