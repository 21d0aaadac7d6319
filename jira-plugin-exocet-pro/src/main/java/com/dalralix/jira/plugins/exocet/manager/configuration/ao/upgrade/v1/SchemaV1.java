/*
 * Declares the version 1 Active Objects entities: the panel table, plus the new score and column
 * tables that the upgrade task fills from the SchemaV0 rows. The new child tables require a field
 * id and a panel reference, and their positions default to 0 when not given.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.Default;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

public class SchemaV1 {
    @Preload
    @Table("AO_DATA_PANEL")
    public interface DataPanelV1 extends Entity {
        /**
         * Because the title is not null here, the upgrade task gives every untitled panel a title
         * after migrating.
         */
        @StringLength(450)
        @Accessor("TITLE")
        @NotNull
        String getTitle();

        @Mutator("TITLE")
        void setTitle(String title);

        @Accessor("JQL_SELECTOR")
        String getJqlIssueSelector();

        @Mutator("JQL_SELECTOR")
        void setJqlIssueSelector(String selector);

        /**
         * These relations still return the SchemaV0 types, so a panel lists its children from the
         * old tables, not from the V1 ones.
         */
        @OneToMany
        SchemaV0.DataPanelColumnV0[] getColumns();

        @OneToMany
        SchemaV0.DataPanelScoreV0[] getScores();
    }

    @Preload
    @Table("AO_PANEL_SCORE")
    public interface DataPanelScoreV1 extends Entity {
        /**
         * The field id is required and capped at 50 characters, whereas the old table's field id
         * had no length limit.
         */
        @StringLength(50)
        @Accessor("FIELD_ID")
        @NotNull
        String getFieldId();

        @Mutator("FIELD_ID")
        void setFieldId(String fieldId);

        @StringLength(450)
        @Accessor("LABEL")
        String getLabel();

        @StringLength(450)
        @Mutator("LABEL")
        void setLabel(String label);

        /**
         * Stored as SCORE_POS; the upgrade fills it from the old getOrder value.
         */
        @Accessor("SCORE_POS")
        @Default("0")
        int getPosition();

        @Mutator("SCORE_POS")
        void setPosition(int position);

        @Accessor("PANEL")
        @NotNull
        DataPanelV1 getDataPanel();

        @Mutator("PANEL")
        void setDataPanel(DataPanelV1 panel);
    }

    @Preload
    @Table("AO_PANEL_COLUMN")
    public interface DataPanelColumnV1 extends Entity {
        @StringLength(50)
        @Accessor("FIELD_ID")
        @NotNull
        String getFieldId();

        @Mutator("FIELD_ID")
        void setFieldId(String fieldId);

        @Accessor("COLUMN_POS")
        @Default("0")
        int getPosition();

        @Mutator("COLUMN_POS")
        void setPosition(int position);

        @Accessor("LINK")
        boolean isLink();

        @Mutator("LINK")
        void setLink(boolean link);

        @Accessor("LINKABLE")
        boolean isLinkable();

        @Mutator("LINKABLE")
        void setLinkable(boolean linkable);

        /**
         * This required panel link matches the upgrade's skipping of old columns that have no
         * panel.
         */
        @Accessor("PANEL")
        @NotNull
        DataPanelV1 getDataPanel();

        @Mutator("PANEL")
        void setDataPanel(DataPanelV1 panel);
    }
}
