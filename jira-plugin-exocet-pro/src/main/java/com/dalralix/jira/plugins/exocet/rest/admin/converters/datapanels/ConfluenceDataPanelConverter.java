/*
 * Converts a whole Confluence data panel between its stored configuration and its REST form.
 * Scalar settings such as id, instance id, JQL display criteria, CQL selector, title, labels and
 * display flags are copied directly. The location travels as an id through DataPanelLocation, and
 * the columns are delegated to ConfluenceDataPanelColumnConverter. Each call creates one error
 * collection, passes it to the nested column conversion, and then hands it to toEither together
 * with the built model to form the returned Either.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelConverter
        extends ModelConverter<ConfluenceDataPanel, ConfluenceDataPanelRestModel> {

    /**
     * Converts the panel's columns in both directions.
     */
    private final ConfluenceDataPanelColumnConverter dataPanelColumnConverter;

    @Autowired
    public ConfluenceDataPanelConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
            final ConfluenceDataPanelColumnConverter dataPanelColumnConverter) {
        super(jiraAuthenticationContext);
        this.dataPanelColumnConverter = dataPanelColumnConverter;
    }

    @Override
    public Either<ErrorCollection, ConfluenceDataPanelRestModel> toTarget(
            final ConfluenceDataPanel businessModel) {
        final ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        final ConfluenceDataPanelRestModel restModel = new ConfluenceDataPanelRestModel();
        restModel.setId(businessModel.getId());
        restModel.setInstanceId(businessModel.getInstanceId());
        restModel.setJqlDisplayCriteria(businessModel.getJqlDisplayCriteria());
        restModel.setCqlSelector(businessModel.getCqlSelector());
        restModel.setTitle(businessModel.getTitle());
        // The business model calls this value labels and the REST model calls it labelsToFilter;
        // it is the same list under two names.
        restModel.setLabelsToFilter(businessModel.getLabels());
        // The location is sent as its id, so getLocation must not be null here or the call throws.
        restModel.setLocation(businessModel.getLocation().getId());
        restModel.setShowInIssue(businessModel.isShowInIssue());
        restModel.setShowInJSD(businessModel.isShowInJSD());
        restModel.setShowInAgile(businessModel.isShowInAgile());
        restModel.setShowHeaders(businessModel.isShowHeaders());
        // Columns are converted last, and their result is resolved against the same collection
        // that toEither receives next.
        restModel.setColumns(resolveErrors(
                dataPanelColumnConverter.toTarget(businessModel.getColumns()), errorCollections));

        return toEither(errorCollections, restModel);
    }

    @Override
    public Either<ErrorCollection, ConfluenceDataPanel> toSource(
            final ConfluenceDataPanelRestModel restModel) {
        final ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        final ConfluenceDataPanel model = new ConfluenceDataPanel();
        model.setId(restModel.getId());
        model.setTitle(restModel.getTitle());
        model.setLabels(restModel.getLabelsToFilter());
        model.setInstanceId(restModel.getInstanceId());
        // fromId reverses the getId call in toTarget, turning the REST location id back into a
        // location value.
        model.setLocation(DataPanelLocation.fromId(restModel.getLocation()));
        model.setShowInIssue(restModel.isShowInIssue());
        model.setShowInJSD(restModel.isShowInJSD());
        model.setShowInAgile(restModel.isShowInAgile());
        model.setShowHeaders(restModel.isShowHeaders());
        model.setJqlDisplayCriteria(restModel.getJqlDisplayCriteria());
        model.setCqlSelector(restModel.getCqlSelector());
        model.setColumns(resolveErrors(dataPanelColumnConverter.toSource(restModel.getColumns()),
                errorCollection));

        return toEither(errorCollection, model);
    }


}
