/*
 * Converts one activation permission between its stored form and its REST form, carrying the value
 * through unchanged and the type as the enum constant's name. The REST-to-stored direction is the
 * only one here that can fail.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationActivationPermissionRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivationPermissionConverter extends ModelConverter<ActivationPermission, OperationActivationPermissionRestModel> {

    @Autowired
    public ActivationPermissionConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        super(jiraAuthenticationContext);
    }

    /**
     * Writes the type as name(), so it comes out exactly as the enum constant is spelled and
     * toSource can read it back. The stored permission must have a non-null type.
     */
    @Override
    public Either<ErrorCollection, OperationActivationPermissionRestModel> toTarget(ActivationPermission businessModel) {
        OperationActivationPermissionRestModel restModel = new OperationActivationPermissionRestModel();
        restModel.setValue(businessModel.getValue());
        restModel.setType(businessModel.getType().name());
        return Either.right(restModel);
    }

    @Override
    public Either<ErrorCollection, ActivationPermission> toSource(OperationActivationPermissionRestModel restModel) {
        ActivationPermission model = new ActivationPermission();
        model.setValue(restModel.getValue());
        // Enum.valueOf matches the exact, case-sensitive constant name. It throws
        // NullPointerException when the REST type is null and IllegalArgumentException when no
        // constant has that name. Both cases become one localized validation error instead of an
        // exception, and the value set above is discarded with the model.
        try {
            model.setType(ActivationPermissionType.valueOf(restModel.getType()));
        } catch (IllegalArgumentException | NullPointerException e) {
            return ExocetErrorCollection.error(
                    getI18nHelperText("exocet.admin.validation.operation.permission.invalid.type")).toLeft();
        }
        return Either.right(model);
    }



}
