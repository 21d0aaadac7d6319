/*
 * Upgrades the plugin's Active Objects data to model version 1. upgrade first migrates the three
 * SchemaV1 entity types so their tables exist. It then reads the old score and column rows through
 * the SchemaV0 interfaces and copies each one that has both a panel and a field id into the new
 * tables, using column-name maps built by the two helpers. Last, it gives any untitled panel a
 * placeholder title. findOldReferences is the shared read path and turns a failed lookup into an
 * empty array.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1.SchemaV0.DataPanelColumnV0;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1.SchemaV0.DataPanelScoreV0;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1.SchemaV1.DataPanelV1;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import net.java.ao.ActiveObjectsException;
import net.java.ao.RawEntity;

@ExportAsService(ActiveObjectsUpgradeTask.class)
public class ExocetAOV1UpgradeTask implements ActiveObjectsUpgradeTask {

    @Override
    public ModelVersion getModelVersion() {
        // Active Objects runs this task when the stored model version is lower than this value.
        return ModelVersion.valueOf("1");
    }

    @Override
    public void upgrade(final ModelVersion currentVersion, final ActiveObjects ao) {
        // This has to run before the create calls below, which write into the V1 tables.
        ao.migrate(SchemaV1.DataPanelV1.class, SchemaV1.DataPanelColumnV1.class, SchemaV1.DataPanelScoreV1.class);

        for (final DataPanelScoreV0 oldScore : findOldReferences(ao, DataPanelScoreV0.class)) {
            // Rows lacking a panel or a field id are dropped, since the V1 score table declares
            // both not null.
            if (oldScore.getPanel() != null && oldScore.getFieldId() != null) {
                ao.create(SchemaV1.DataPanelScoreV1.class, createScoreMap(oldScore));
            }
        }

        for (final DataPanelColumnV0 oldColumn : findOldReferences(ao, DataPanelColumnV0.class)) {
            if (oldColumn.getFieldId() != null && oldColumn.getPanel() != null) {
                ao.create(SchemaV1.DataPanelColumnV1.class, createColumnMap(oldColumn));
            }
        }

        for (final DataPanelV1 panel : findOldReferences(ao, DataPanelV1.class)) {
            // The V1 TITLE column is not null, so null titles get a placeholder and save() writes
            // it back.
            if(panel.getTitle() == null) {
                panel.setTitle("Untitled panel");
                panel.save();
            }
        }
    }

    private <T extends RawEntity<K>, K> T[] findOldReferences(final ActiveObjects ao, final Class<T> refClass) {
        // This typed empty array is returned when find throws; Java cannot create a generic array
        // with new T[0].
        T[] result = (T[]) Array.newInstance(refClass, 0);
        try {
            // Any ActiveObjectsException here is swallowed, so the caller's loop runs zero times.
            result = ao.find(refClass);
        } catch (final ActiveObjectsException e) {
        }
        return result;
    }

    private Map<String, Object> createColumnMap(final DataPanelColumnV0 oldColumn) {
        final HashMap<String, Object> columnMap = Maps.newHashMap();

        columnMap.put("PANELID", oldColumn.getPanel());
        columnMap.put("FIELD_ID", oldColumn.getFieldId());
        columnMap.put("COLUMN_POS", oldColumn.getPosition());
        columnMap.put("LINK", oldColumn.isLink());
        columnMap.put("LINKABLE", oldColumn.isLinkable());

        return columnMap;
    }

    private Map<String, Object> createScoreMap(final DataPanelScoreV0 oldScore) {
        final HashMap<String, Object> scoreMap = Maps.newHashMap();

        // A null label becomes "Undefined label", and the old order value is stored under
        // SCORE_POS.
        if (oldScore.getLabel() == null) {
            scoreMap.put("LABEL", "Undefined label");
        } else {
            scoreMap.put("LABEL", oldScore.getLabel());
        }
        scoreMap.put("PANELID", oldScore.getPanel());
        scoreMap.put("FIELD_ID", oldScore.getFieldId());
        scoreMap.put("SCORE_POS", oldScore.getOrder());

        return scoreMap;
    }
}
