/*
 * Converts the operations display settings between the stored configuration model and its backup
 * form, in both directions. The model keeps each of the three limits as an on/off flag plus a
 * count. The backup keeps only a nullable count. Restore therefore sets each flag from whether a
 * count is present, and export writes a count only for enabled limits. Neither direction adds any
 * error, so the fresh error collection is still empty when the result is built.
 */
package com.dalralix.jira.plugins.exocet.service.backup.conversion;

import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.OperationsConfiguration;
import com.dalralix.jira.plugins.exocet.service.backup.model.OperationsConfigurationBackup;
import com.dalralix.jira.plugins.exocet.utils.ExocetErrorCollection;
import com.dalralix.jira.plugins.exocet.utils.mapper.BiDiObjectMapper;

/**
 * Operation configuration backup converter.
 */
public class OperationConfigurationBackupConverter extends BiDiObjectMapper<OperationsConfiguration, OperationsConfigurationBackup> {

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, OperationsConfiguration> toSource(OperationsConfigurationBackup operationsConfigurationBackup) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        OperationsConfiguration operationsConfiguration = new OperationsConfiguration();

        operationsConfiguration.setMenuCloneEnabled(operationsConfigurationBackup.isMenuOperationsCloneEnabled());
        operationsConfiguration.setMenuCloneLabel(operationsConfigurationBackup.getMenuOperationsCloneLabel());

        // A present count both switches the menu limit on and supplies its value; for example, a
        // backup count of 5 gives limit true and count 5.
        if (operationsConfigurationBackup.getMenuOperationsLimitCount() != null) {
            operationsConfiguration.setMenuOperationsLimit(true);
            operationsConfiguration.setMenuOperationsLimitCount(operationsConfigurationBackup.getMenuOperationsLimitCount());
        } else {
            // A null count means no limit, so only the flag is cleared and the count keeps
            // whatever a new OperationsConfiguration starts with.
            operationsConfiguration.setMenuOperationsLimit(false);
        }

        if (operationsConfigurationBackup.getPanelDisplayLimitCount() != null) {
            operationsConfiguration.setPanelDisplayLimit(true);
            operationsConfiguration.setPanelDisplayLimitCount(operationsConfigurationBackup.getPanelDisplayLimitCount());
        } else {
            operationsConfiguration.setPanelDisplayLimit(false);
        }

        if (operationsConfigurationBackup.getPanelOperationsLimitCount() != null) {
            operationsConfiguration.setPanelOperationsLimit(true);
            operationsConfiguration.setPanelOperationsLimitCount(operationsConfigurationBackup.getPanelOperationsLimitCount());
        } else {
            operationsConfiguration.setPanelOperationsLimit(false);
        }

        return errorCollections.toResult(operationsConfiguration);
    }

    /** {@inheritDoc} */
    @Override
    public Either<ErrorCollection, OperationsConfigurationBackup> toTarget(OperationsConfiguration operationsConfiguration) {
        ExocetErrorCollection errorCollections = new ExocetErrorCollection();
        OperationsConfigurationBackup operationsConfigurationBackup = new OperationsConfigurationBackup();

        // A count is written only for an enabled limit, so a disabled limit with count 3 is
        // exported as null and restored as disabled without its count.
        if (operationsConfiguration.isPanelOperationsLimit()) {
            operationsConfigurationBackup.setPanelOperationsLimitCount(operationsConfiguration.getPanelOperationsLimitCount());
        }

        if (operationsConfiguration.isPanelDisplayLimit()) {
            operationsConfigurationBackup.setPanelDisplayLimitCount(operationsConfiguration.getPanelDisplayLimitCount());
        }

        if (operationsConfiguration.isMenuOperationsLimit()) {
            operationsConfigurationBackup.setMenuOperationsLimitCount(operationsConfiguration.getMenuOperationsLimitCount());
        }

        // Clone settings are copied unconditionally in both directions, unlike the three limits.
        operationsConfigurationBackup.setMenuOperationsCloneEnabled(operationsConfiguration.isMenuCloneEnabled());
        operationsConfigurationBackup.setMenuOperationsCloneLabel(operationsConfiguration.getMenuCloneLabel());

        return errorCollections.toResult(operationsConfigurationBackup);
    }
}
