/*
 * Copies an operation label's name, description, default flag and locale field for field between
 * its stored form and its REST form. Neither direction validates anything, so the result is always
 * a Right.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationLabelRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LabelDefinitionConverter extends ModelConverter<LabelDefinition, OperationLabelRestModel> {

    @Autowired
    public LabelDefinitionConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, OperationLabelRestModel> toTarget(LabelDefinition labelDefinition) {
        OperationLabelRestModel restModel = new OperationLabelRestModel();
        restModel.setName(labelDefinition.getName());
        restModel.setDescription(labelDefinition.getDescription());
        // The stored isDefault flag is exposed as defaultLabel on the REST side, and toSource maps
        // it back to isDefault.
        restModel.setDefaultLabel(labelDefinition.isDefault());
        restModel.setLocale(labelDefinition.getLocale());
        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, LabelDefinition> toSource(OperationLabelRestModel restModel) {
        LabelDefinition model = new LabelDefinition();
        model.setName(restModel.getName());
        model.setDescription(restModel.getDescription());
        model.setIsDefault(restModel.isDefaultLabel());
        model.setLocale(restModel.getLocale());
        return Either.right(model);
    }
}
