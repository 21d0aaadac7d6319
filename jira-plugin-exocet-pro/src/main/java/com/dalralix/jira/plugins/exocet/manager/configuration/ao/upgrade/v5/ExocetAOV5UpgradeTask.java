/*
 * Upgrades the plugin's Active Objects store to model version 5. It first migrates the listed
 * entity tables. It then turns each existing synchronisation into an inward row and adds an
 * outward copy right after it. The copy points at the same field mapping definition when that
 * definition is symmetric, or else at a newly built reversed one. Finally it sets field display
 * modes on every Jira and Confluence target, and any failure is logged and rethrown.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.AdvancedFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.ConfluenceTargetAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldDisplayModeAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldMappingDefinitionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.FieldToFieldMappingAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.JiraTargetAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.LinkDirectionAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.SchemaV5.SynchronisationAO;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v5.mapping.ReverseMappingService;
import com.dalralix.jira.plugins.exocet.service.log.LogConsumerService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV5UpgradeTask implements ActiveObjectsUpgradeTask {

    private final LogConsumerService logConsumerService;
    /**
     * Assigned at the start of each upgrade call because it needs the ActiveObjects handle passed
     * in there; it stays null until upgrade runs.
     */
    private ReverseMappingService reverseMappingService;

    @Autowired
    public ExocetAOV5UpgradeTask(LogConsumerService logConsumerService) {
        this.logConsumerService = logConsumerService;
    }

    @Override
    public ModelVersion getModelVersion() {
        // Active Objects runs this task for stores whose recorded model version is below 5.
        return ModelVersion.valueOf("5");
    }

    @Override
    public void upgrade(ModelVersion modelVersion, ActiveObjects ao) {
        try {
            // Must exist before the synchronisation copies are made, since creating each copy asks
            // it about symmetry and may have it build a reversed mapping.
            reverseMappingService = new ReverseMappingService(ao);

            // Migration comes first so the tables match the version 5 entity definitions before
            // any row is read or written by the steps below.
            ao.migrate(SynchronisationAO.class
                    , FieldMappingDefinitionAO.class
                    , FieldToFieldMappingAO.class
                    , AdvancedFieldMappingAO.class
                    , JiraTargetAO.class
                    , ConfluenceTargetAO.class
            );
            migrateExistingSynchronisations(ao);
            updateOperationTargetVisibility(ao);
        } catch (Throwable t) {
            logConsumerService.errorLogger().message("Error running ExocetAOV5UpgradeTask").stack(t).log();
            throw t;
        }
    }

    private void migrateExistingSynchronisations(ActiveObjects ao) {
        // The rows are fetched once, before any copy is created, so the loop visits only
        // synchronisations that existed before the upgrade.
        List<SynchronisationAO> existingSynchronisations = Lists.newArrayList(ao.find(SynchronisationAO.class));
        int counterPosition = 0;
        for (SynchronisationAO synchronisation : existingSynchronisations) {
            // Existing rows become the inward half of each pair; the copy made below is the
            // outward half.
            synchronisation.setLinkDirection(LinkDirectionAO.INWARD);
            synchronisation.setPosition(counterPosition);
            counterPosition++;
            synchronisation.save();
            // The copy takes the incremented counter. With two existing rows, the first gets
            // position 0 and its copy 1, and the second gets 2 and its copy 3.
            createFromExistingSynchronisation(ao, synchronisation, counterPosition);
            counterPosition++;
        }
    }

    /**
     * Builds the outward twin of a synchronisation from raw column names, copying every listed
     * column except direction and position. The field mapping it points at depends on whether the
     * original definition reads the same in both directions.
     */
    private void createFromExistingSynchronisation(ActiveObjects ao, SynchronisationAO synchronisationAO, int counterPosition) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("POS", counterPosition);
        map.put("LINK_ID", synchronisationAO.getLinkId());
        map.put("LINK_DIRECTION", LinkDirectionAO.OUTWARD);
        map.put("NAME", synchronisationAO.getName());
        map.put("ACTIVE", synchronisationAO.isActive());
        map.put("PROJECT_ID", synchronisationAO.getProjectId());
        map.put("TARGET_PROJECT_ID", synchronisationAO.getTargetProjectId());
        map.put("PROPAGATE", synchronisationAO.isPropagate());
        map.put("SYNC_COMMENTS", synchronisationAO.isSyncComments());
        map.put("SYNC_ISSUE_TYPE", synchronisationAO.isSyncIssueType());

        // If the definition is symmetric, both rows share one definition id. Otherwise a new
        // definition named after the original plus " reversed" is created, and its id is used.
        final int fieldDefinitionId = synchronisationAO.getFieldMappingDefinition().getDatabaseID();
        if (reverseMappingService.isFieldMappingSymetric(synchronisationAO.getFieldMappingDefinition())) {
            map.put("MAPPINGID", fieldDefinitionId);
        } else {
            map.put("MAPPINGID", reverseMappingService.createReversedFieldMapping(synchronisationAO.getFieldMappingDefinition()).getDatabaseID());
        }
        ao.create(SynchronisationAO.class, map);
    }

    /**
     * Display modes depend on completeness. A Jira target is fully defined only when issue type,
     * project and link are all set. For example, if the project and link are set but the issue
     * type is null, all three fields stay editable.
     */
    private void updateOperationTargetVisibility(ActiveObjects ao) {
        for (JiraTargetAO jiraTarget : ao.find(JiraTargetAO.class)) {
            String issueTypeId = jiraTarget.getIssueTypeId();
            Long linkId = jiraTarget.getLinkId();
            Long projectId = jiraTarget.getProjectId();
            boolean isFullyDefined = issueTypeId != null && projectId != null && linkId != null;

            //Instance always readonly
            jiraTarget.setInstanceFieldDisplay(FieldDisplayModeAO.READONLY);
            jiraTarget.setProjectFieldDisplay(isFullyDefined ? FieldDisplayModeAO.READONLY : FieldDisplayModeAO.EDITABLE);
            jiraTarget.setIssueTypeFieldDisplay(isFullyDefined ? FieldDisplayModeAO.READONLY : FieldDisplayModeAO.EDITABLE);
            jiraTarget.setLinkFieldDisplay(isFullyDefined ? FieldDisplayModeAO.READONLY : FieldDisplayModeAO.EDITABLE);
            jiraTarget.save();
        }
        for (ConfluenceTargetAO confluenceTarget : ao.find(ConfluenceTargetAO.class)) {
            String spaceKey = confluenceTarget.getSpace();
            Long parentPageId = confluenceTarget.getParentPageId();
            String pageName = confluenceTarget.getPageName();
            // The page name takes part in the completeness check, but no display mode for the page
            // name is set here.
            boolean isFullyDefined = spaceKey != null && parentPageId != null && pageName != null;

            //Instance always readonly
            confluenceTarget.setInstanceFieldDisplay(FieldDisplayModeAO.READONLY);
            confluenceTarget.setSpaceFieldDisplay(isFullyDefined ? FieldDisplayModeAO.READONLY : FieldDisplayModeAO.EDITABLE);
            confluenceTarget.setParentPageFieldDisplay(isFullyDefined ? FieldDisplayModeAO.READONLY : FieldDisplayModeAO.EDITABLE);
            confluenceTarget.save();
        }
    }

}
