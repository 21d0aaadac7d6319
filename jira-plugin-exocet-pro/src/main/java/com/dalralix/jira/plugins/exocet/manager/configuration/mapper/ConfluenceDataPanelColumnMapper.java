/*
 * Converts a Confluence data panel column's display settings between its persisted entity and the
 * ConfluenceDataPanelColumn model. toModel reads an entity, toAO builds a map keyed by upper-case
 * field names, and updateEntity overwrites an existing entity, all copying values straight across.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelColumnMapper extends EntityMapper<ConfluenceDataPanelColumn, CurrentSchema.ConfluenceDataPanelColumnAO> {
    @Override
    public ConfluenceDataPanelColumn toModel(CurrentSchema.ConfluenceDataPanelColumnAO aoEntity) {
        ConfluenceDataPanelColumn model = new ConfluenceDataPanelColumn();
        model.setFieldId(aoEntity.getFieldId());
        model.setOverrideColumnName(aoEntity.isOverrideColumnName());
        // The column name is copied even when the override flag is false, so a stored name
        // survives turning the override off and back on.
        model.setColumnName(aoEntity.getColumnName());
        // The entity's link flag becomes the model's hasLinkFormat, which is a separate value from
        // linkable. Keep the two paired the same way in toAO, where it is written as LINK, and in
        // updateEntity, where it goes through setLink.
        model.setHasLinkFormat(aoEntity.isLink());
        model.setLinkable(aoEntity.isLinkable());


        return model;
    }

    @Override
    public Map<String, Object> toAO(ConfluenceDataPanelColumn model) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("FIELD_ID", model.getFieldId());
        map.put("OVERRIDE_COLUMN_NAME", model.isOverrideColumnName());
        map.put("COLUMN_NAME", model.getColumnName());
        map.put("LINK", model.hasLinkFormat());
        map.put("LINKABLE", model.isLinkable());

        return map;
    }

    @Override
    public void updateEntity(ConfluenceDataPanelColumn source, CurrentSchema.ConfluenceDataPanelColumnAO target) {
        target.setLinkable(source.isLinkable());
        target.setLink(source.hasLinkFormat());
        target.setFieldId(source.getFieldId());
        target.setOverrideColumnName(source.isOverrideColumnName());
        target.setColumnName(source.getColumnName());
    }
}
