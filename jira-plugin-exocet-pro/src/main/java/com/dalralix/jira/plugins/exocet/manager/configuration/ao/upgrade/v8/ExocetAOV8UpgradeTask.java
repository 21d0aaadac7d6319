/*
 * Schema upgrade that brings the schema to model version 8 and gives each existing Confluence
 * target its own page mapping definition. The constructor builds a body template once, embedding
 * the Jira title read from application properties. Then upgrade migrates both entity classes,
 * reads every target row, creates a mapping row from that target's data and links it back to the
 * target. Any failure is logged and rethrown, so the error still reaches the caller of upgrade.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v8;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class ExocetAOV8UpgradeTask.
 */

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV8UpgradeTask implements ActiveObjectsUpgradeTask {

    private final LogConsumerService logConsumerService;
    private final String bodyContent;

    /**
     * Instantiates a new exocet AO version 8 upgrade task.
     *
     * @param applicationProperties the application properties
     * @param logConsumerService the logger
     */
    @Autowired
    public ExocetAOV8UpgradeTask(@ComponentImport ApplicationProperties applicationProperties, LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
        // Read once at construction, so every mapping row written by one instance gets the same
        // server value.
        String applicationTitle = applicationProperties.getText("jira.title");
        // Confluence storage-format macro markup: the title is inserted as it is, and $issue.key
        // stays as literal text that is not resolved here.
        bodyContent = "<ac:macro ac:name=\"jira\"><ac:parameter ac:name=\"server\">" + applicationTitle + "</ac:parameter><ac:parameter ac:name=\"key\">$issue.key</ac:parameter></ac:macro>";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelVersion getModelVersion() {
        return ModelVersion.valueOf("8");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upgrade(ModelVersion currentVersion, ActiveObjects ao) {
        try {
            // Migration must come first so that the mapping table and the target's new relation
            // column exist before any rows are read, created or linked.
            ao.migrate(SchemaMigrationV8.PageMappingDefinitionAO.class, SchemaMigrationV8.ConfluenceTargetAO.class);
            for (final SchemaMigrationV8.ConfluenceTargetAO confluenceTargetAO : ao.find(SchemaMigrationV8.ConfluenceTargetAO.class)) {
                final SchemaMigrationV8.PageMappingDefinitionAO pageMappingDefinition = ao.create(SchemaMigrationV8.PageMappingDefinitionAO.class, createMapForPageMappingDefinition(confluenceTargetAO));
                // Setting the relation only changes the entity in memory; the save that follows
                // writes the new link for this target.
                confluenceTargetAO.setPageMappingDefinition(pageMappingDefinition);
                confluenceTargetAO.save();
            }
        } catch (Throwable t) {
            logConsumerService.errorLogger().message("Error running ExocetAOV8UpgradeTask").stack(t).log();
            throw t;
        }
    }

    /**
     * Creates the map for page mapping definition AO .
     *
     * @param confluenceTargetAO the confluence target AO
     * @return the map
     */
    private Map<String, Object> createMapForPageMappingDefinition(final SchemaMigrationV8.ConfluenceTargetAO confluenceTargetAO) {
        // Keys are column names of the new mapping row. Both title and body use TEXT mode: the
        // target's page name becomes the title and the shared template becomes the body. The name
        // comes from the target's operation and the instance id from the target itself.
        final Map<String, Object> parameters = Maps.newHashMap();
        parameters.put("NAME", confluenceTargetAO.getOperation().getName());
        parameters.put("INSTANCE_ID", confluenceTargetAO.getInstanceId());
        parameters.put("TITLE_MODE", SchemaMigrationV8.MappingModeAO.TEXT);
        parameters.put("TITLE_CONTENT", confluenceTargetAO.getPageName());
        parameters.put("BODY_MODE", SchemaMigrationV8.MappingModeAO.TEXT);
        parameters.put("BODY_CONTENT", bodyContent);
        return parameters;
    }
}
