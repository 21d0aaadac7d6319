/*
 * Converts a Jira data panel column between its persisted entity and the LocalJiraDataPanelColumn
 * model. toModel reads an entity, toAO builds a map keyed by upper-case field names, and
 * updateEntity overwrites an existing entity. It carries the same column settings as the
 * Confluence column mapping, plus a footer and a footer label.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DataPanelColumnMapper extends EntityMapper<LocalJiraDataPanelColumn, CurrentSchema.DataPanelColumnAO> {
    @Override
    public LocalJiraDataPanelColumn toModel(CurrentSchema.DataPanelColumnAO aoEntity) {
        LocalJiraDataPanelColumn model = new LocalJiraDataPanelColumn();
        model.setFieldId(aoEntity.getFieldId());
        model.setOverrideColumnName(aoEntity.isOverrideColumnName());
        model.setColumnName(aoEntity.getColumnName());
        // The entity's link flag maps to hasLinkFormat, which is kept apart from linkable. toAO
        // writes it under LINK, and updateEntity writes it through setLink.
        model.setHasLinkFormat(aoEntity.isLink());
        model.setLinkable(aoEntity.isLinkable());
        model.setFooter(aoEntity.getFooter());
        model.setFooterLabel(aoEntity.getFooterLabel());

        return model;
    }

    @Override
    public Map<String, Object> toAO(LocalJiraDataPanelColumn model) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("FIELD_ID", model.getFieldId());
        map.put("OVERRIDE_COLUMN_NAME", model.isOverrideColumnName());
        map.put("COLUMN_NAME", model.getColumnName());
        map.put("LINK", model.hasLinkFormat());
        map.put("LINKABLE", model.isLinkable());
        // Footer and footer label are copied independently, each as is. A null footer with a
        // label, or a label with a null footer, passes through unchanged.
        map.put("FOOTER", model.getFooter());
        map.put("FOOTER_LABEL", model.getFooterLabel());

        return map;
    }

    @Override
    public void updateEntity(LocalJiraDataPanelColumn source, CurrentSchema.DataPanelColumnAO target) {
        // Every field except the id is overwritten from the source, so a null value in the model
        // replaces the stored one.
        target.setLinkable(source.isLinkable());
        target.setLink(source.hasLinkFormat());
        target.setFieldId(source.getFieldId());
        target.setOverrideColumnName(source.isOverrideColumnName());
        target.setColumnName(source.getColumnName());
        target.setFooter(source.getFooter());
        target.setFooterLabel(source.getFooterLabel());
    }
}
