/*
 * Copies an advanced field mapping to and from its REST form, moving only the Velocity content and
 * the target field id in each direction. Neither direction validates or reports errors: each
 * returns a right-hand Either, so callers that merge errors from several converters never receive
 * any from this one.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.mappings;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.AdvancedFieldMapping;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.mappings.AdvancedFieldRestModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdvancedFieldMappingConverter extends ModelConverter<AdvancedFieldMapping, AdvancedFieldRestModel> {

    /**
     * Spring injects the Jira authentication context, which is handed straight to the shared
     * converter base.
     */
    @Autowired
    public AdvancedFieldMappingConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    @Override
    public Either<ErrorCollection, AdvancedFieldRestModel> toTarget(AdvancedFieldMapping businessModel) {
        AdvancedFieldRestModel restModel = new AdvancedFieldRestModel();
        restModel.setVelocityContent(businessModel.getVelocityContent());
        restModel.setTargetFieldId(businessModel.getTargetFieldId());
        // The result is right in every case; a null Velocity content or target field id is carried
        // over unchanged rather than rejected.
        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, AdvancedFieldMapping> toSource(AdvancedFieldRestModel restModel) {
        AdvancedFieldMapping model = new AdvancedFieldMapping();
        model.setVelocityContent(restModel.getVelocityContent());
        model.setTargetFieldId(restModel.getTargetFieldId());
        // Like toTarget, this builds a new stored mapping each time and never produces the error
        // side of the Either.
        return Either.right(model);
    }
}
