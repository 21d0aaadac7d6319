/*
 * Fills the template context for the issue operations panel and for data panels with a list of
 * operation links, the panel's display limit and the i18n helper. Both public methods reset the
 * links entry and stop early when the context holds no issue. Otherwise they pick the operations
 * to show and pass them to populateContextMap, which turns each into a Link with a URL, a
 * localised label and description, and an HTML id. The context map passed in is modified and
 * returned.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationsPanelContextService {

    private final JiraAuthenticationContext jiraContext;
    private final OperationDisplayService operationDisplayService;
    private final OperationDataPanelAssociationService associationConfigurationService;

    public static final String LINKS = "linksToDisplay";
    public static final String OPERATION_NUMBER = "displayOperationNumber";
    public static final String I18N = "i18n";

    /**
     * Holder read by the template through its getters; populateContextMap sets its fields one at a
     * time.
     */
    public static class Link {
        public String url;

        public String label;

        public String description;

        public String id;

        public String getDescription(){
            return description;
        }

        public String getLabel(){
            return label;
        }

        public String getUrl(){
            return url;
        }

        public String getId(){
            return id;
        }

    }

    @Autowired
    public OperationsPanelContextService(@ComponentImport JiraAuthenticationContext jiraContext, OperationDisplayService operationDisplayService,
                                         OperationDataPanelAssociationService associationConfigurationService) {
        this.jiraContext = jiraContext;
        this.operationDisplayService = operationDisplayService;
        this.associationConfigurationService = associationConfigurationService;
    }

    public Map<String, Object> populateContextMapForIssue(final Map context){
        final Issue currentIssue = (Issue) context.get("issue");

        // Setting an empty list first lets the template find the links entry even when there is no
        // issue; in that case the limit and i18n entries are not set.
        context.put(LINKS, Lists.<Link>newArrayList());
        if (currentIssue == null){
            return context;
        }

        final List<Operation> operations = operationDisplayService.getOperationsForIssuePanel(currentIssue, jiraContext.getLoggedInUser());
        return populateContextMap(context, operations);
    }

    public Map<String, Object> populateContextMapForDataPanel(final Map context, final LocalJiraDataPanel dataPanel) {
        final Issue currentIssue = (Issue) context.get("issue");

        context.put(LINKS, Lists.<Link>newArrayList());
        if (currentIssue == null){
            return context;
        }

        // Only active operations associated with the panel are considered, then narrowed to those
        // matching the current issue and user.
        List<Operation> operations = associationConfigurationService.getActiveOperationsForDataPanel(dataPanel);
        operations = operationDisplayService.getOperationsToDisplayForDataPanel(currentIssue,jiraContext.getLoggedInUser(),operations);

        return populateContextMap(context, operations);
    }

    private Map<String, Object> populateContextMap(final Map context, final List<Operation> operations) {
        final Issue currentIssue = (Issue) context.get("issue");
        final List<Link> links = Lists.newArrayList();

        for (Operation operation : operations) {
            final Option<String> operationUrl = operationDisplayService.getOperationUrlForIssuePanel(operation, currentIssue);
            // Operations for which no URL is produced are left out of the list.
            if (!operationUrl.isDefined()) {
                continue;
            }
            Link link = new Link();
            // Labels follow the logged-in user's locale as given by the authentication context's
            // i18n helper.
            final LabelDefinition labelDefinition = operationDisplayService.getOperationLabelForIssuePanel(operation,jiraContext.getI18nHelper().getLocale());
            link.label = labelDefinition.getName();
            link.description = labelDefinition.getDescription();
            link.url = operationUrl.get();
            link.id = getLinkId(operation);
            links.add(link);
        }

        context.put(LINKS, links);
        // The limit is handed to the template, not applied here; the links list holds every
        // operation that got a URL.
        context.put(OPERATION_NUMBER, operationDisplayService.getPanelDisplayLimitCount());
        context.put(I18N,jiraContext.getI18nHelper());

        return context;
    }

    /**
     * Builds an id that tells the target kind apart, e.g. operation 7 with a Confluence target
     * gives exocet-operation-confluence-panel-7. Any target that is neither Confluence nor remote
     * Jira is treated as local.
     */
    private String getLinkId(final Operation operation) {
        final Integer operationId = operation.getId();
        if(operationDisplayService.isConfluence(operation.getTarget())) {
            return "exocet-operation-confluence-panel-"+operationId;
        } else if(operationDisplayService.isJIRARemote(operation.getTarget())) {
            return "exocet-operation-remote-jira-panel-"+operationId;
        } else {
            return "exocet-operation-local-jira-panel-"+operationId;
        }
    }

}
