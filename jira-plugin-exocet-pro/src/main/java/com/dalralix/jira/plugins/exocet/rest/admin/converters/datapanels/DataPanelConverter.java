/*
 * Converts a local Jira data panel between its stored configuration and its REST form. Most
 * settings, such as id, JQL criteria and issue selector, title, labels, display and hide flags and
 * operations id, are copied one to one. Both locations travel as ids through DataPanelLocation.
 * The link-new-issues texts are flattened out of a LinkNewIssuesUIProperties object and rebuilt
 * into a new one. Columns, scores and the link-type selector go to their own converters. Each call
 * creates one error collection that the three nested conversions share and that is then handed to
 * toEither with the built model.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LinkNewIssuesUIProperties;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.LinkTypeConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelConverter extends ModelConverter<LocalJiraDataPanel, DataPanelRestModel> {

    /**
     * One converter for each nested part of the panel: columns, scores and the link-type selector,
     * and each is used in both directions.
     */
    private final DataPanelColumnConverter dataPanelColumnConverter;
    private final DataPanelScoreConverter dataPanelScoreConverter;
    private final LinkTypeConverter linkTypeConverter;

    @Autowired
    public DataPanelConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
            final DataPanelColumnConverter dataPanelColumnConverter,
            final DataPanelScoreConverter dataPanelScoreConverter,
            final LinkTypeConverter linkTypeConverter) {
        super(jiraAuthenticationContext);
        this.dataPanelColumnConverter = dataPanelColumnConverter;
        this.dataPanelScoreConverter = dataPanelScoreConverter;
        this.linkTypeConverter = linkTypeConverter;
    }

    @Override
    public Either<ErrorCollection, DataPanelRestModel> toTarget(final LocalJiraDataPanel businessModel) {
        final ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        final DataPanelRestModel restModel = new DataPanelRestModel();
        restModel.setId(businessModel.getId());
        restModel.setJqlDisplayCriteria(businessModel.getJqlDisplayCriteria());
        restModel.setJqlIssueSelector(businessModel.getJqlIssueSelector());
        restModel.setTitle(businessModel.getTitle());
        restModel.setLabelsToFilter(businessModel.getLabels());
        // Both the issue-view location and the service-desk location are sent as ids, so neither
        // may be null on the business model.
        restModel.setLocation(businessModel.getLocation().getId());
        restModel.setLocationJSD(businessModel.getLocationJSD().getId());
        restModel.setShowInIssue(businessModel.isShowInIssue());
        restModel.setShowInJSD(businessModel.isShowInJSD());
        restModel.setShowInAgile(businessModel.isShowInAgile());
        restModel.setShowLinkNewIssues(businessModel.isShowLinkNewIssues());
        // The REST model holds the action label and the empty-panel text as flat fields read from
        // the nested LinkNewIssuesUIProperties, which therefore must be non-null.
        restModel.setActionLabel(businessModel.getLinkNewIssuesUIProperties().getActionLabel());
        restModel.setEmptyPanelText(businessModel.getLinkNewIssuesUIProperties().getEmptyPanelText());
        restModel.setShowHeaders(businessModel.isShowHeaders());
        // Columns, scores and the link-type selector each pass through resolveErrors with the same
        // collection, which is later handed to toEither.
        restModel.setColumns(resolveErrors(dataPanelColumnConverter.toTarget(businessModel.getColumns()), errorCollections));
        restModel.setScores(resolveErrors(dataPanelScoreConverter.toTarget(businessModel.getScores()), errorCollections));
        restModel.setLinkTypeSelector(resolveErrors(linkTypeConverter.toTarget(businessModel.getLinkTypeSelector()), errorCollections));
        // The hide flags and the operations id are plain copies, so their order relative to the
        // nested conversions does not matter.
        restModel.setHideLinkedIssues(businessModel.isHideLinkedIssues());
        restModel.setHideSubTasks(businessModel.isHideSubTasks());
        restModel.setHideIssuesInEpic(businessModel.isHideIssuesInEpic());
        restModel.setOperationsId(businessModel.getOperationsId());

        return toEither(errorCollections, restModel);
    }

    @Override
    public Either<ErrorCollection, LocalJiraDataPanel> toSource(final DataPanelRestModel restModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final LocalJiraDataPanel model = new LocalJiraDataPanel();
        model.setId(restModel.getId());
        model.setTitle(restModel.getTitle());
        model.setLabels(restModel.getLabelsToFilter());
        // fromId turns each id back into a location value, mirroring the getId calls in toTarget.
        model.setLocation(DataPanelLocation.fromId(restModel.getLocation()));
        model.setLocationJSD(DataPanelLocation.fromId(restModel.getLocationJSD()));
        model.setShowInIssue(restModel.isShowInIssue());
        model.setShowInJSD(restModel.isShowInJSD());
        model.setShowInAgile(restModel.isShowInAgile());
        model.setShowLinkNewIssues(restModel.isShowLinkNewIssues());
        // A new LinkNewIssuesUIProperties is built from the two flat REST fields on every call, so
        // the stored panel never shares that object with an earlier one.
        model.setLinkNewIssuesUIProperties(new LinkNewIssuesUIProperties(restModel.getActionLabel(), restModel.getEmptyPanelText()));
        model.setShowHeaders(restModel.isShowHeaders());
        model.setJqlDisplayCriteria(restModel.getJqlDisplayCriteria());
        model.setJqlIssueSelector(restModel.getJqlIssueSelector());
        // The nested conversions run in the same order as in toTarget and use one collection,
        // which is then passed with the model to toEither.
        model.setColumns(resolveErrors(dataPanelColumnConverter.toSource(restModel.getColumns()), errorCollection));
        model.setScores(resolveErrors(dataPanelScoreConverter.toSource(restModel.getScores()), errorCollection));
        model.setLinkTypeSelector(resolveErrors(linkTypeConverter.toSource(restModel.getLinkTypeSelector()), errorCollection));
        model.setHideLinkedIssues(restModel.isHideLinkedIssues());
        model.setHideSubTasks(restModel.isHideSubTasks());
        model.setHideIssuesInEpic(restModel.isHideIssuesInEpic());
        model.setOperationsId(restModel.getOperationsId());

        return toEither(errorCollection, model);
    }
}
