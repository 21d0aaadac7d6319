/*
 * Translates the stored operations settings to their REST form and back. Each of the three limits
 * is stored as an on/off flag plus a count, while the REST model carries one nullable number. On
 * the way out, a flag that is off gives no value. On the way in, a null value turns the flag off.
 * The clone settings are copied across unchanged, and neither method adds an error, so toEither
 * always receives an empty collection.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationsConfigurationRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationConfigurationConverter extends ModelConverter<OperationsConfiguration, OperationsConfigurationRestModel> {

    @Autowired
    public OperationConfigurationConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, OperationsConfigurationRestModel> toTarget(OperationsConfiguration operationsConfiguration) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        OperationsConfigurationRestModel restModel = new OperationsConfigurationRestModel();
        // The count is copied only when the limit is enabled, so a count stored behind a disabled
        // flag never reaches the REST model and the REST field keeps the default of a new model.
        if (operationsConfiguration.isMenuOperationsLimit()) {
            restModel.setMenuOperationsLimit(operationsConfiguration.getMenuOperationsLimitCount());
        }
        restModel.setMenuCloneEnabled(operationsConfiguration.isMenuCloneEnabled());
        restModel.setMenuCloneLabel(operationsConfiguration.getMenuCloneLabel());
        // The panel display limit and panel operations limit follow the same enabled-then-copy
        // rule as the menu limit.
        if (operationsConfiguration.isPanelDisplayLimit()) {
            restModel.setPanelDisplayLimit(operationsConfiguration.getPanelDisplayLimitCount());
        }
        if (operationsConfiguration.isPanelOperationsLimit()) {
            restModel.setPanelOperationsLimit(operationsConfiguration.getPanelOperationsLimitCount());
        }

        return toEither(errorCollection, restModel);
    }

    @Override
    public Either<ErrorCollection, OperationsConfiguration> toSource(OperationsConfigurationRestModel restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        OperationsConfiguration model = new OperationsConfiguration();
        // A null limit means no limit: the flag goes off and the count is left at the new model's
        // default. A value of 5 turns the flag on and sets the count to 5.
        if (restModel.getMenuOperationsLimit() == null) {
            model.setMenuOperationsLimit(false);
        } else {
            model.setMenuOperationsLimit(true);
            model.setMenuOperationsLimitCount(restModel.getMenuOperationsLimit());
        }

        model.setMenuCloneEnabled(restModel.isMenuCloneEnabled());
        model.setMenuCloneLabel(restModel.getMenuCloneLabel());

        // The same null-means-off rule applies to the panel display limit, so a round trip keeps a
        // disabled limit disabled.
        if (restModel.getPanelDisplayLimit() == null) {
            model.setPanelDisplayLimit(false);
        } else {
            model.setPanelDisplayLimit(true);
            model.setPanelDisplayLimitCount(restModel.getPanelDisplayLimit());
        }

        // This is the same rule again for the panel operations limit: a non-null value enables it
        // with that count.
        if (restModel.getPanelOperationsLimit() == null) {
            model.setPanelOperationsLimit(false);
        } else {
            model.setPanelOperationsLimit(true);
            model.setPanelOperationsLimitCount(restModel.getPanelOperationsLimit());
        }

        return toEither(errorCollection, model);
    }
}
