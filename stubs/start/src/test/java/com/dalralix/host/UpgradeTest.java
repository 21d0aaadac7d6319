package com.dalralix.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ModelVersion;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1.SchemaV0;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1.SchemaV1;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v2.SchemaV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import static com.dalralix.host.AdminRest.PLUGIN_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host started on a database that holds an older model with rows: it runs the plug-in's
 * upgrade tasks from the stored model version and the rows come out in the current model.
 */
public class UpgradeTest {
    private Path folder;
    private ActiveObjects old;

    @Before
    public void openOldDatabase() throws Exception {
        folder = Files.createTempDirectory("host-database");
        // ActiveObjects is built here straight on a folder, unlike the Atlassian library, where it
        // is an interface whose instance the plug-in framework supplies and which has no public
        // constructor.
        old = new ActiveObjects(folder.resolve(PLUGIN_KEY));
        System.setProperty("database", folder.toString());
    }

    @After
    public void removeDatabase() throws Exception {
        System.clearProperty("database");
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    @Test
    public void version0PanelsKeepTheirScoresAndColumns() throws Exception {
        old.migrate(SchemaV0.DataPanelScoreV0.class, SchemaV0.DataPanelColumnV0.class);
        SchemaV1.DataPanelV1 panel = old.create(SchemaV1.DataPanelV1.class, Map.of("TITLE", "Open bugs"));
        old.create(SchemaV0.DataPanelScoreV0.class, row("PANEL_ID", panel, "FIELD_ID", "priority", "ORDER", 3));
        old.create(SchemaV0.DataPanelScoreV0.class, row("PANEL_ID", panel, "LABEL", "no field"));
        old.create(SchemaV0.DataPanelColumnV0.class, row("PANEL_ID", panel, "FIELD_ID", "summary", "POSITION", 2, "LINK", true));

        AdminRest rest = AdminRest.start();
        try {
            CurrentSchema.DataPanelAO upgraded = rest.component(ActiveObjects.class).find(CurrentSchema.DataPanelAO.class)[0];
            assertEquals("Open bugs", upgraded.getTitle());
            assertEquals(1, upgraded.getScores().length);
            assertEquals("priority", upgraded.getScores()[0].getFieldId());
            assertEquals("Undefined label", upgraded.getScores()[0].getLabel());
            assertEquals(3, upgraded.getScores()[0].getPosition());
            assertEquals(1, upgraded.getColumns().length);
            assertEquals(2, upgraded.getColumns()[0].getPosition());
            assertTrue(upgraded.getColumns()[0].isLink());
        } finally {
            rest.host.stop();
        }
    }

    @Test
    public void version2OperationsAndSynchronisationsAreUpgradedOnce() throws Exception {
        old.migrate(SchemaV2.OperationAO.class, SchemaV2.JiraTargetAO.class, SchemaV2.ConfluenceTargetAO.class,
                SchemaV2.SynchronisationAO.class, SchemaV2.FieldMappingDefinitionAO.class, SchemaV2.FieldToFieldMappingAO.class,
                SchemaV2.AdvancedFieldMappingAO.class);
        old.setModelVersion(ModelVersion.valueOf("2"));
        SchemaV2.OperationAO page = old.create(SchemaV2.OperationAO.class, row("POS", 0, "NAME", "Write notes"));
        old.create(SchemaV2.ConfluenceTargetAO.class, row("PARENT_OPERATIONID", page, "INSTANCE_ID", "wiki", "SPACE", "DOC", "PAGE_NAME", "Notes"));
        SchemaV2.OperationAO task = old.create(SchemaV2.OperationAO.class, row("POS", 1, "NAME", "Follow-up"));
        old.create(SchemaV2.JiraTargetAO.class, row("PARENT_OPERATIONID", task, "PROJECT_ID", 10000L, "ISSUE_TYPE_ID", "3", "LINK_ID", 10003L));
        SchemaV2.FieldMappingDefinitionAO mapping = old.create(SchemaV2.FieldMappingDefinitionAO.class, row("NAME", "Summary to description"));
        old.create(SchemaV2.FieldToFieldMappingAO.class, row("PARENT_MAPPINGID", mapping, "SOURCE_FIELD_ID", "summary", "TARGET_FIELD_ID", "description"));
        // 10000 is the id of DEV, the seed's first project.
        old.create(SchemaV2.SynchronisationAO.class, row("POS", 0, "ACTIVE", true, "PROJECT_ID", 10000L, "LINK_ID", 10003L, "MAPPINGID", mapping));
        old.create(SchemaV2.SynchronisationAO.class, row("POS", 1, "ACTIVE", true, "PROJECT_ID", 10000L, "LINK_ID", 10000L, "MAPPINGID", mapping));

        AdminRest rest = AdminRest.start();
        try {
            ActiveObjects ao = rest.component(ActiveObjects.class);
            for (CurrentSchema.OperationAO operation : ao.find(CurrentSchema.OperationAO.class)) {
                assertEquals(operation.getDatabaseID(), (int) operation.getReferenceId());
            }
            CurrentSchema.JiraTargetAO jiraTarget = ao.find(CurrentSchema.JiraTargetAO.class)[0];
            assertEquals(CurrentSchema.FieldDisplayModeAO.READONLY, jiraTarget.getProjectFieldDisplay());
            CurrentSchema.PageMappingDefinitionAO pageMapping = ao.find(CurrentSchema.ConfluenceTargetAO.class)[0].getPageMappingDefinition();
            assertEquals("Write notes", pageMapping.getName());
            assertEquals("Notes", pageMapping.getTitleContent());
            assertTrue(pageMapping.getBodyContent(), pageMapping.getBodyContent().contains("<ac:parameter ac:name=\"server\">Jira</ac:parameter>"));

            CurrentSchema.SynchronisationAO[] synchronisations = ao.find(CurrentSchema.SynchronisationAO.class);
            Arrays.sort(synchronisations, Comparator.comparingInt(CurrentSchema.SynchronisationAO::getPosition));
            assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.stream(synchronisations).map(CurrentSchema.SynchronisationAO::getPosition).toList());
            assertEquals("10003_INWARD", synchronisations[0].getLinkTypeSelector());
            assertEquals("10003_OUTWARD", synchronisations[1].getLinkTypeSelector());
            assertEquals("project = DEV", synchronisations[0].getSourceJql());
            assertEquals("project = DEV", synchronisations[1].getSourceJql());
            assertEquals(mapping.getID(), synchronisations[0].getFieldMappingDefinition().getDatabaseID());
            CurrentSchema.FieldToFieldMappingAO reversed = Arrays.stream(ao.find(CurrentSchema.FieldToFieldMappingAO.class))
                    .filter(m -> m.getFieldMappingDefinition().getDatabaseID() == synchronisations[1].getFieldMappingDefinition().getDatabaseID())
                    .findFirst().get();
            assertEquals("description", reversed.getSourceFieldId());
            assertEquals("summary", reversed.getTargetFieldId());
        } finally {
            rest.host.stop();
        }

        rest = AdminRest.start();
        try {
            assertEquals(4, rest.component(ActiveObjects.class).count(CurrentSchema.SynchronisationAO.class));
        } finally {
            rest.host.stop();
        }
    }

    private static Map<String, Object> row(Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }
}
