/*
 * Maps a data panel score between its configuration and REST forms by copying its field id and
 * label onto a new object. It needs only the base class dependency and always returns a right-hand
 * Either. DataPanelConverter uses it for a panel's scores in both directions.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelScoreRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelScoreConverter
        extends ModelConverter<DataPanelScore, DataPanelScoreRestModel> {

    @Autowired
    public DataPanelScoreConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, DataPanelScoreRestModel> toTarget(
            final DataPanelScore businessModel) {
        final DataPanelScoreRestModel restModel = new DataPanelScoreRestModel();
        // A score carries only a field id and a label here, so a field added to either model has
        // to be copied in both methods to round-trip.
        restModel.setFieldId(businessModel.getFieldId());
        restModel.setLabel(businessModel.getLabel());

        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, DataPanelScore> toSource(
            final DataPanelScoreRestModel restModel) {
        final DataPanelScore model = new DataPanelScore();
        model.setFieldId(restModel.getFieldId());
        model.setLabel(restModel.getLabel());

        return Either.right(model);
    }


}
