/*
 * Converts an activation configuration between its stored model and its backup form, in both
 * directions. On restore, toSource copies the flag and JQL, parses the match type by enum name,
 * and converts every permission through toPermissionModel and toModel. A permission whose type
 * name is unknown or null fails the whole restore with a single localized error. On backup,
 * toTarget turns enums into their names and defaults a missing match type to ALL. I18nHelper is
 * used only to localize the restore error text.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.PermissionsMatchType;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationConfiguration;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermission;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.ActivationPermissionType;
import com.dalralix.jira.plugins.exocet.service.backup.model.ActivationConfigurationBackup;
import com.dalralix.jira.plugins.exocet.service.backup.model.PermissionBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

import java.util.List;

public class ActivationBackupConverter extends BiDiObjectMapper<ActivationConfiguration, ActivationConfigurationBackup> {
    private final I18nHelper i18nHelper;

    public ActivationBackupConverter(I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    protected String getText(final String key) {
        return this.i18nHelper.getText(key);
    }

    @Override
    public Either<ErrorCollection, ActivationConfiguration> toSource(ActivationConfigurationBackup target) {
        ActivationConfiguration model = new ActivationConfiguration();
        model.setActive(target.isActive());
        model.setJql(target.getJql());

        // The match type is parsed only when the backup carries one; when it is null, the model's
        // match type is left unset. Backups written by toTarget always carry a value, because
        // toTarget writes ALL when the model's match type is null.
        if (target.getPermissionsMatchType() != null) {
            model.setPermissionsMatchType(PermissionsMatchType.valueOf(target.getPermissionsMatchType()));
        }

        // Permission conversion short-circuits: the first error collection is passed straight back
        // and the partly built model is dropped, so the caller never receives a configuration with
        // only some of its permissions.
        Either<ErrorCollection, List<ActivationPermission>> result = toPermissionModel(target.getPermissions());
        if (result.isLeft()) {
            return Either.left(result.left().get());
        }

        model.setActivationPermissions(result.right().get());
        return Either.right(model);
    }

    private Either<ErrorCollection, List<ActivationPermission>> toPermissionModel(final List<PermissionBackup> permissions) {
        final List<ActivationPermission> result = Lists.newArrayList();

        // A backup with no permission list restores as an empty list rather than null, so code
        // reading the model can iterate without a null check.
        if (permissions == null)
        {
            return Either.right(result);
        }

        // The loop stops at the first bad entry. For example, with three permissions where the
        // second has an unknown type, the result is a left holding one error, and the third
        // permission is never examined.
        for (PermissionBackup permission : permissions) {
            Either<ErrorCollection, ActivationPermission> conversionResult = toModel(permission);
            if (conversionResult.isLeft()) {
                return Either.left(conversionResult.left().get());
            }
            result.add(conversionResult.right().get());
        }
        return Either.right(result);
    }

    @Override
    public Either<ErrorCollection, ActivationConfigurationBackup> toTarget(ActivationConfiguration source) {
        ActivationConfigurationBackup backup = new ActivationConfigurationBackup();
        backup.setActive(source.isActive());
        backup.setJql(source.getJql());
        backup.setPermissions(toPermissionTarget(source.getActivationPermissions()));

        if (source.getPermissionsMatchType() == null) {
            backup.setPermissionsMatchType(PermissionsMatchType.ALL.name());
        } else {
            backup.setPermissionsMatchType(source.getPermissionsMatchType().name());
        }

        return Either.right(backup);
    }

    /**
     * A null model list is backed up as an empty list, which matches how toPermissionModel treats
     * a null list on restore.
     */
    private List<PermissionBackup> toPermissionTarget(List<ActivationPermission> activationPermissions) {
        final List<PermissionBackup> result = Lists.newArrayList();

        if (activationPermissions == null) {
            return result;
        }

        for (ActivationPermission permission : activationPermissions) {
            // This calls the private toTarget(ActivationPermission) overload, selected by argument
            // type, not the overridden configuration-level toTarget.
            result.add(toTarget(permission));
        }
        return result;
    }

    /**
     * The type is stored by its enum constant name, and toModel reads it back with valueOf, so
     * renaming a constant makes backups that hold the old name fail to restore.
     */
    private PermissionBackup toTarget(ActivationPermission permission) {
        PermissionBackup backup = new PermissionBackup();
        backup.setType(permission.getType().name());
        backup.setValue(permission.getValue());
        return backup;
    }

    /**
     * valueOf throws IllegalArgumentException for a name with no matching constant and
     * NullPointerException for a null name. Both cases map to the same "unknown permission type"
     * message.
     */
    private Either<ErrorCollection, ActivationPermission> toModel(PermissionBackup permission) {
        ActivationPermission model = new ActivationPermission();
        try {
            model.setType(ActivationPermissionType.valueOf(permission.getType()));
            model.setValue(permission.getValue());
            return Either.right(model);
        } catch (IllegalArgumentException | NullPointerException e) {
            return ExocetErrorCollection.error(getText("exocet.restore.permission.type.unknown")).toLeft();
        }
    }
}
