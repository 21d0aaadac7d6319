/*
 * Copies a source-field update between its stored form and its REST form. The value maps straight
 * across, and the field id is renamed between fieldId and sourceFieldId. Both methods return
 * Either.right directly, with no error collection, so neither can report a conversion failure.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.UpdateSourceFieldsRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateSourceFieldModelConverter extends ModelConverter<UpdateSourceField, UpdateSourceFieldsRestModel>{

    @Autowired
    public UpdateSourceFieldModelConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection,UpdateSourceFieldsRestModel> toTarget(UpdateSourceField restModel) {
        final UpdateSourceFieldsRestModel model= new UpdateSourceFieldsRestModel();
        model.setValue(restModel.getValue());
        model.setSourceFieldId(restModel.getFieldId());
        return Either.right(model);
    }

    @Override
    public Either<ErrorCollection, UpdateSourceField> toSource(UpdateSourceFieldsRestModel businessModel) {
        final UpdateSourceField model = new UpdateSourceField();
        model.setValue(businessModel.getValue());
        model.setFieldId(businessModel.getSourceFieldId());
        return Either.right(model);
    }
}
