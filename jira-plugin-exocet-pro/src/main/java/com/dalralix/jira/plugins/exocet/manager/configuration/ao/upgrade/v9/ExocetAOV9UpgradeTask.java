/*
 * Schema upgrade to model version 9 that fills the new link type selector of each synchronisation
 * row from its older link id and link direction. After migrating the entity, it visits every row.
 * When a link id is set, it stores that id joined to the direction with an underscore. Failures
 * are logged and then rethrown.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v9;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class ExocetAOV9UpgradeTask.
 */

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV9UpgradeTask implements ActiveObjectsUpgradeTask {

    private final LogConsumerService logConsumerService;

    /**
     * Instantiates a new exocet AO version 9 upgrade task.
     *
     * @param logConsumerService the logger
     */
    @Autowired
    public ExocetAOV9UpgradeTask(LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelVersion getModelVersion() {
        return ModelVersion.valueOf("9");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upgrade(ModelVersion currentVersion, ActiveObjects ao) {
        try {
            ao.migrate(SchemaMigrationV9.SynchronisationAO.class);
            for (final SchemaMigrationV9.SynchronisationAO synchronisationAO : ao.find(SchemaMigrationV9.SynchronisationAO.class)) {
                final String linkId = synchronisationAO.getLinkId() == null ?  null : synchronisationAO.getLinkId().toString();
                // A missing direction counts as OUTWARD, so link id 10000 with no direction yields
                // 10000_ followed by the string form of OUTWARD.
                final SchemaMigrationV9.LinkDirectionAO linkDirection = synchronisationAO.getLinkDirection() == null ? SchemaMigrationV9.LinkDirectionAO.OUTWARD : synchronisationAO.getLinkDirection();
                // Rows without a link id are left unchanged and are not saved.
                if (linkId != null) {
                    synchronisationAO.setLinkTypeSelector(linkId + "_" + linkDirection.toString());
                    synchronisationAO.save();
                }
            }
        } catch (Throwable t) {
            logConsumerService.errorLogger().message("Error running ExocetAOV9UpgradeTask").stack(t).log();
            throw t;
        }
    }


}
