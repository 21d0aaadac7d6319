/*
 * Converts a Confluence data panel between its persisted entity and the ConfluenceDataPanel model.
 * Labels are stored in the serialized form produced and read by the inherited serializeLabels and
 * deserializeLabels helpers. The panel location is stored as its DataPanelLocation id. Because
 * toModel falls back to a fixed location, every model it builds has a non-null location, which
 * toAO and updateEntity both require.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelMapper extends EntityMapper<ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelAO> {
    @Override
    public ConfluenceDataPanel toModel(CurrentSchema.ConfluenceDataPanelAO aoEntity) {
        ConfluenceDataPanel model = new ConfluenceDataPanel();
        model.setId(aoEntity.getDatabaseID());
        model.setInstanceId(aoEntity.getInstanceId());
        model.setTitle(aoEntity.getTitle());
        // When the helper yields no value, getOrNull leaves the model's labels null.
        model.setLabels(deserializeLabels(aoEntity.getLabels()).getOrNull());
        // If fromId yields null for the stored id, the panel is placed at ISSUE_VIEW_LEFT.
        model.setLocation(getDefault(DataPanelLocation.fromId(aoEntity.getLocation()), DataPanelLocation.ISSUE_VIEW_LEFT));
        model.setShowInIssue(aoEntity.isShowInIssue());
        model.setShowInJSD(aoEntity.isShowInJSD());
        model.setShowInAgile(aoEntity.isShowInAgile());
        model.setShowHeaders(aoEntity.isShowHeaders());
        model.setJqlDisplayCriteria(aoEntity.getJqlDisplayCriteria());
        model.setCqlSelector(aoEntity.getCqlSelector());

        return model;
    }

    @Override
    public Map<String, Object> toAO(ConfluenceDataPanel model) {
        Map<String, Object> map = Maps.newHashMap();
        // ID goes in only when the model already has one, so a model without an id produces a map
        // with no ID key.
        if (model.getId() != null) {
            map.put("ID", model.getId());
        }
        map.put("INSTANCE_ID", model.getInstanceId());
        map.put("TITLE", model.getTitle());
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());
        // getLocation() must not be null here; the default only covers a location whose getId()
        // returns null.
        map.put("LOCATION", getDefault(model.getLocation().getId(), DataPanelLocation.ISSUE_VIEW_LEFT.getId()));
        map.put("SHOW_IN_ISSUE", model.isShowInIssue());
        map.put("SHOW_IN_JSD", model.isShowInJSD());
        map.put("SHOW_IN_AGILE", model.isShowInAgile());
        map.put("JQL_DISPLAY_CRITERIA", model.getJqlDisplayCriteria());
        map.put("CQL_SELECTOR", model.getCqlSelector());
        map.put("SHOW_HEADERS", model.isShowHeaders());

        return map;
    }

    /**
     * Returns defaultValue when value is null and value otherwise, so getDefault(null,
     * ISSUE_VIEW_LEFT) gives ISSUE_VIEW_LEFT.
     */
    private <T> T getDefault(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }


    @Override
    public void updateEntity(ConfluenceDataPanel source, CurrentSchema.ConfluenceDataPanelAO target) {
        target.setInstanceId(source.getInstanceId());
        target.setTitle(source.getTitle());
        // Unlike toAO, this applies no default, so a null id from the location is written as is.
        target.setLocation(source.getLocation().getId());
        target.setShowInIssue(source.isShowInIssue());
        target.setShowInJSD(source.isShowInJSD());
        target.setShowInAgile(source.isShowInAgile());
        target.setShowHeaders(source.isShowHeaders());
        target.setJqlDisplayCriteria(source.getJqlDisplayCriteria());
        target.setCqlSelector(source.getCqlSelector());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
    }
}
