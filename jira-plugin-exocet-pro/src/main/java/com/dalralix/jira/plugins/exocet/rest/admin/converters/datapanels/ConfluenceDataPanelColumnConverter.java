/*
 * Maps one Confluence data panel column between its configuration and REST forms by copying the
 * field id, the column-name override flag and name, the link-format flag and the linkable flag. It
 * has no dependencies beyond the base class and always returns a right-hand Either.
 * ConfluenceDataPanelConverter hands a panel's columns to it in both directions.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence.ConfluenceDataPanelColumnRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelColumnConverter extends
        ModelConverter<ConfluenceDataPanelColumn, ConfluenceDataPanelColumnRestModel> {

    @Autowired
    public ConfluenceDataPanelColumnConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, ConfluenceDataPanelColumnRestModel> toTarget(
            final ConfluenceDataPanelColumn businessModel) {
        final ConfluenceDataPanelColumnRestModel restModel = new ConfluenceDataPanelColumnRestModel();
        restModel.setFieldId(businessModel.getFieldId());
        // The column name is copied whether or not the override flag is set, so a stored name is
        // kept while the override is switched off.
        restModel.setOverrideColumnName(businessModel.isOverrideColumnName());
        restModel.setColumnName(businessModel.getColumnName());
        restModel.setHasLinkFormat(businessModel.hasLinkFormat());
        restModel.setLinkable(businessModel.isLinkable());

        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, ConfluenceDataPanelColumn> toSource(
            final ConfluenceDataPanelColumnRestModel restModel) {
        final ConfluenceDataPanelColumn model = new ConfluenceDataPanelColumn();
        model.setFieldId(restModel.getFieldId());
        model.setOverrideColumnName(restModel.isOverrideColumnName());
        model.setColumnName(restModel.getColumnName());
        // The link-format getter is named isHasLinkFormat on the REST model but hasLinkFormat on
        // the business model; the flag has to be set in both methods to round-trip.
        model.setHasLinkFormat(restModel.isHasLinkFormat());
        model.setLinkable(restModel.isLinkable());

        return Either.right(model);
    }


}
