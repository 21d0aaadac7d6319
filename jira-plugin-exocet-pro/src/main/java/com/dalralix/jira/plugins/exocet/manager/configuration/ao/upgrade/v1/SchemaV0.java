/*
 * Describes the pre-upgrade score and column tables so the version 1 upgrade task can read their
 * rows. Both are Active Objects entity interfaces whose panel reference points at
 * SchemaV1.DataPanelV1, which lists them as its one-to-many children.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.ao.upgrade.v1;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.Preload;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

public class SchemaV0 {
    @Preload
    @Table("AO_DP_SCORE")
    public interface DataPanelScoreV0 extends Entity {
        /**
         * A StringLength of -1 is Active Objects' unlimited length, so field ids and labels have
         * no size cap here.
         */
        @StringLength(-1)
        @Accessor("FIELD_ID")
        String getFieldId();

        @StringLength(-1)
        @Mutator("FIELD_ID")
        void setFieldId(String fieldId);

        @StringLength(-1)
        @Accessor("LABEL")
        String getLabel();

        @StringLength(-1)
        @Mutator("LABEL")
        void setLabel(String label);

        /**
         * With no Accessor annotation, the column name is derived from the method name.
         */
        int getOrder();

        void setOrder(int order);

        SchemaV1.DataPanelV1 getPanel();

        void setPanel(SchemaV1.DataPanelV1 panel);
    }

    @Preload
    @Table("AO_DP_COLUMN")
    public interface DataPanelColumnV0 extends Entity {
        @StringLength(-1)
        @Accessor("FIELD_ID")
        String getFieldId();

        @StringLength(-1)
        @Mutator("FIELD_ID")
        void setFieldId(String fieldId);

        @Accessor("POSITION")
        int getPosition();

        @Mutator("POSITION")
        void setPosition(int position);

        @Accessor("LINK")
        boolean isLink();

        @Mutator("LINK")
        void setLink(boolean isLink);

        @Accessor("LINKABLE")
        boolean isLinkable();

        @Mutator("LINKABLE")
        void setLinkable(boolean isLinkable);

        SchemaV1.DataPanelV1 getPanel();

        void setPanel(SchemaV1.DataPanelV1 panel);
    }
}
