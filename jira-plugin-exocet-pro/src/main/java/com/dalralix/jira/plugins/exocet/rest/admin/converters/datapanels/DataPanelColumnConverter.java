/*
 * Maps a local Jira data panel column between its configuration and REST forms by copying the
 * field id, the name override flag and name, the link flags, the footer and the footer label.
 * Unlike the Confluence column converter it depends on Jira's FieldManager, because the footer
 * flag is derived from the field instead of being taken from either input. It always returns a
 * right-hand Either.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.datapanels;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.rest.admin.NumericField;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.DataPanelColumnRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelColumnConverter
        extends ModelConverter<LocalJiraDataPanelColumn, DataPanelColumnRestModel> {

    /**
     * Used only to decide whether the column's field is numeric.
     */
    private final FieldManager fieldManager;

    @Autowired
    public DataPanelColumnConverter(
            @ComponentImport final JiraAuthenticationContext jiraAuthenticationContext,
            @ComponentImport final FieldManager fieldManager) {
        super(jiraAuthenticationContext);

        this.fieldManager = fieldManager;
    }

    @Override
    public Either<ErrorCollection, DataPanelColumnRestModel> toTarget(
            final LocalJiraDataPanelColumn businessModel) {
        final DataPanelColumnRestModel restModel = new DataPanelColumnRestModel();
        restModel.setFieldId(businessModel.getFieldId());
        restModel.setOverrideColumnName(businessModel.isOverrideColumnName());
        restModel.setColumnName(businessModel.getColumnName());
        restModel.setHasLinkFormat(businessModel.hasLinkFormat());
        restModel.setLinkable(businessModel.isLinkable());
        // showFooter is recomputed from the field id instead of copied, so the REST client sees
        // the flag the field implies and not a stored value.
        restModel.setShowFooter(showFooter(businessModel.getFieldId()));
        // The footer and its label are copied whatever value the computed flag takes.
        restModel.setFooter(businessModel.getFooter());
        restModel.setFooterLabel(businessModel.getFooterLabel());

        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, LocalJiraDataPanelColumn> toSource(
            final DataPanelColumnRestModel restModel) {
        final LocalJiraDataPanelColumn model = new LocalJiraDataPanelColumn();
        model.setFieldId(restModel.getFieldId());
        model.setOverrideColumnName(restModel.isOverrideColumnName());
        model.setColumnName(restModel.getColumnName());
        model.setHasLinkFormat(restModel.isHasLinkFormat());
        model.setLinkable(restModel.isLinkable());
        // Again derived from the field id: the stored column gets the flag the field implies, and
        // no client-supplied value is read.
        model.setShowFooter(showFooter(restModel.getFieldId()));
        model.setFooter(restModel.getFooter());
        model.setFooterLabel(restModel.getFooterLabel());

        return Either.right(model);
    }

    // A footer is only offered for numeric fields.
    private boolean showFooter(final String fieldId) {
        return NumericField.isNumericField(fieldId, fieldManager);
    }


}
