/*
 * Converts an operation's activation settings between their stored form and their REST form: the
 * active flag, a JQL string, how permissions are matched, and a list of permissions. The match
 * type travels as the enum constant's name. Each permission is handed to
 * ActivationPermissionConverter, and its errors are gathered in a shared ExocetErrorCollection
 * that goes to toEither with the built object.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.converters.operations;

import com.atlassian.fugue.Either;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.PermissionsMatchType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.rest.admin.converters.ModelConverter;
import com.dalralix.jira.plugins.exocet.rest.admin.model.operations.OperationActivationRestModel;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationActivationConverter extends ModelConverter<ActivationConfiguration, OperationActivationRestModel> {

    private final ActivationPermissionConverter activationPermissionConverter;

    @Autowired
    public OperationActivationConverter(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                        ActivationPermissionConverter activationPermissionConverter) {
        super(jiraAuthenticationContext);
        this.activationPermissionConverter = activationPermissionConverter;
    }

    @Override
    public Either<ErrorCollection, OperationActivationRestModel> toTarget(ActivationConfiguration businessModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        OperationActivationRestModel restModel = new OperationActivationRestModel();
        restModel.setIsActive(businessModel.isActive());
        // The match type must be non-null, because name() is called on it directly.
        restModel.setPermissionsMatchType(businessModel.getPermissionsMatchType().name());
        restModel.setJql(businessModel.getJql());
        // Delegates the permissions to ActivationPermissionConverter's inherited overload and
        // passes the result through resolveErrors with this method's error collection.
        restModel.setPermissions(resolveErrors(activationPermissionConverter.toTarget(businessModel.getActivationPermissions()), errorCollection));
        return toEither(errorCollection, restModel);
    }

    @Override
    public Either<ErrorCollection, ActivationConfiguration> toSource(OperationActivationRestModel restModel) {
        ExocetErrorCollection errorCollection = new ExocetErrorCollection();
        ActivationConfiguration model = new ActivationConfiguration();
        model.setJql(restModel.getJql());
        model.setActive(restModel.isActive());
        // A null match type leaves the field at whatever a new ActivationConfiguration holds. An
        // unrecognised name makes valueOf throw IllegalArgumentException instead of adding an
        // entry to the error collection.
        if (restModel.getPermissionsMatchType() != null)
            model.setPermissionsMatchType(PermissionsMatchType.valueOf(restModel.getPermissionsMatchType()));
        // Permission conversion can fail, for example on an unknown type name. resolveErrors
        // receives this collection so that failure is reported with the rest of the activation
        // settings.
        model.setActivationPermissions(resolveErrors(activationPermissionConverter.toSource(restModel.getPermissions()), errorCollection));
        return toEither(errorCollection, model);
    }

}
