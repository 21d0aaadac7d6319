/*
 * Copies a field-to-field mapping to and from its REST form, moving only the source and target
 * field ids. Neither direction validates or reports errors; each returns a right-hand Either, so
 * when FieldMappingDefinitionConverter collects errors from this converter, none come from here.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.FieldToFieldMapping;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.FieldToFieldRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldToFieldMappingConverter extends ModelConverter<FieldToFieldMapping, FieldToFieldRestModel> {

    /**
     * Spring injects the Jira authentication context, which is handed straight to the shared
     * converter base.
     */
    @Autowired
    public FieldToFieldMappingConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, FieldToFieldRestModel> toTarget(FieldToFieldMapping businessModel) {
        FieldToFieldRestModel restModel = new FieldToFieldRestModel();
        restModel.setSourceFieldId(businessModel.getSourceFieldId());
        restModel.setTargetFieldId(businessModel.getTargetFieldId());
        // The result is right in every case; null field ids are copied as they are rather than
        // rejected.
        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, FieldToFieldMapping> toSource(FieldToFieldRestModel restModel) {
        FieldToFieldMapping model = new FieldToFieldMapping();
        model.setSourceFieldId(restModel.getSourceFieldId());
        model.setTargetFieldId(restModel.getTargetFieldId());
        // Mirrors toTarget: a new stored mapping is built and the error side of the Either is
        // never used.
        return Either.right(model);
    }
}
