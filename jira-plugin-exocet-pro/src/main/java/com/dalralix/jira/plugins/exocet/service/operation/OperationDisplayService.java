/*
 * Gives the issue menu, the issue panel and data panels one entry point for deciding which
 * operations to show and how to label and link them. Most methods pass straight through to
 * OperationsService and choose the display context: ISSUE_OPERATION for the menu,
 * ISSUE_PANEL_BUTTON for the panel. URLs come from OperationFormService and the panel record limit
 * from the operations configuration.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ConfluenceTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.utils.ExocetOperationDisplayContext;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDisplayService {

    private final OperationsService operationsService;
    private final OperationFormService operationFormService;
    private final OperationConfigurationService configurationService;

    @Autowired
    public OperationDisplayService(OperationsService operationsService, OperationFormService operationFormService, OperationConfigurationService configurationService) {
        this.operationsService = operationsService;
        this.operationFormService = operationFormService;
        this.configurationService = configurationService;
    }

    public Option<LabelDefinition> getOperationLabelForIssueMenu(Integer operationId, Locale locale) {
        Option<Operation> operation = operationsService.getOperationById(operationId);
        // An unknown id yields none, which callers such as the menu context provider turn into
        // fallback text.
        if (operation.isEmpty()) {
            return Option.none();
        }
        LabelDefinition operationLabel = operationsService.getOperationLabel(operation.get(), locale);
        return Option.some(operationLabel);
    }

    public Option<String> getOperationDescriptionForIssueMenu(Integer operationId, Locale locale) {
        Option<LabelDefinition> issueMenuOperationLabel = getOperationLabelForIssueMenu(operationId, locale);
        if (issueMenuOperationLabel.isDefined()) {
            // Option.option turns a null description into none, so a label without a description
            // gives none rather than some(null).
            return Option.<String>option(issueMenuOperationLabel.get().getDescription());
        } else {
            return Option.none();
        }
    }

    /**
     * Takes an already resolved operation, so unlike the menu variant there is no unknown-id case
     * to wrap in an Option.
     */
    public LabelDefinition getOperationLabelForIssuePanel(Operation operation, Locale locale) {
        return operationsService.getOperationLabel(operation, locale);
    }

    public boolean isOperationActiveForIssueMenu(Integer operationId, Issue issue, ApplicationUser user) {
        return operationsService.isOperationActive(operationId, issue, user, ExocetOperationDisplayContext.ISSUE_OPERATION);
    }

    public Option<String> getOperationUrlForIssuePanel(Operation operation, Issue issue) {
        return operationFormService.getOperationUrlForIssuePanel(operation, issue);
    }

    public boolean hasOperationsToDisplayForIssuePanel(Issue issue, ApplicationUser user) {
        return operationsService.hasOperation(issue, user, ExocetOperationDisplayContext.ISSUE_PANEL_BUTTON);
    }

    /**
     * Checks only the supplied operations, such as those associated with a data panel, against the
     * issue and user, with no display context.
     */
    public boolean hasOperationsToDisplayForDataPanel(Issue issue, ApplicationUser user, List<Operation> operations) {
        return operationsService.hasAtLeastAnOperationMatch(issue, user, operations);
    }

    public List<Operation> getOperationsToDisplayForDataPanel(Issue issue, ApplicationUser user, List<Operation> operations) {
        return operationsService.getMatchingOperations(issue, user, operations);
    }

    public List<Operation> getOperationsForIssuePanel(Issue issue, ApplicationUser user) {
        return operationsService.getOperationsForDisplay(issue, user, ExocetOperationDisplayContext.ISSUE_PANEL_BUTTON);
    }

    /**
     * return the number of record to display on the panel.
     * @return the number of record to display on the panel.
     */
    public int getPanelDisplayLimitCount(){
        OperationsConfiguration configuration = configurationService.getOperationsConfiguration();
        // When the configured limit is switched off, the panel falls back to showing 5 records.
        if (configuration.isPanelDisplayLimit()){
            return configuration.getPanelDisplayLimitCount();
        }else{
            return 5;
        }
    }

    public boolean isConfluence(final OperationTarget operationTarget) {
        // A target counts as Confluence or remote Jira only when it names an instance. A
        // JiraTarget without an instance id is neither, and the panel's link ids then treat it as
        // local Jira.
        return operationTarget instanceof ConfluenceTarget && operationTarget.getInstanceId() !=null;
    }

    public boolean isJIRARemote(final OperationTarget operationTarget) {
        return operationTarget instanceof JiraTarget && operationTarget.getInstanceId() !=null;
    }
}
