/*
 * Upgrades the Active Objects schema to model version 2 by migrating the 18 entity types in
 * SchemaV2, without copying any data. If the migration throws, the error and its stack trace go to
 * the injected log service. The same throwable is then rethrown, so the framework still sees the
 * upgrade fail.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v2;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import org.springframework.beans.factory.annotation.Autowired;

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV2UpgradeTask implements ActiveObjectsUpgradeTask {

    /**
     * Supplies the error logger, which is used only when the migration throws.
     */
    private final LogConsumerService logConsumerService;

    @Autowired
    public ExocetAOV2UpgradeTask(LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
    }

    @Override
    public ModelVersion getModelVersion() {
        // Active Objects applies this task after the version 1 task, because its model version is
        // higher.
        return ModelVersion.valueOf("2");
    }

    @Override
    public void upgrade(final ModelVersion currentVersion, final ActiveObjects ao) {
        try {
            // A single call passes all 18 types, so every one of them is brought to its version 2
            // table definition by this task.
            ao.migrate(
                    SchemaV2.OperationsConfigurationAO.class,
                    SchemaV2.OperationAO.class,
                    SchemaV2.LabelDefinitionAO.class,
                    SchemaV2.ActivationConfigurationAO.class,
                    SchemaV2.PermissionDefinitionAO.class,
                    SchemaV2.OperationTargetAO.class,
                    SchemaV2.JiraTargetAO.class,
                    SchemaV2.JiraTargetWatchersAO.class,
                    SchemaV2.JiraTargetParentFieldToUpdateAO.class,
                    SchemaV2.ConfluenceTargetAO.class,
                    SchemaV2.SynchronisationAO.class,
                    SchemaV2.FieldMappingDefinitionAO.class,
                    SchemaV2.FieldMappingAO.class,
                    SchemaV2.FieldToFieldMappingAO.class,
                    SchemaV2.AdvancedFieldMappingAO.class,
                    SchemaV2.DataPanelAO.class,
                    SchemaV2.DataPanelColumnAO.class,
                    SchemaV2.DataPanelScoreAO.class
            );
        } catch (Throwable t) {
            logConsumerService.errorLogger()
                    .message("Error running ExocetAOV2UpgradeTask")
                    .stack(t).log();
            // Rethrowing a Throwable compiles because the try block throws only unchecked
            // exceptions, so the original error reaches Active Objects unchanged.
            throw t;
        }
    }
}
