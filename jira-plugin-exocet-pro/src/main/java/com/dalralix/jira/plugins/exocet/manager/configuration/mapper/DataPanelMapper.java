/*
 * Converts a Jira data panel between its persisted entity and the LocalJiraDataPanel model. Labels
 * and link-type selectors pass through the inherited serialize and deserialize helpers, and both
 * locations are stored as DataPanelLocation ids. The link-new-issues action label and empty-panel
 * text are stored as two flat values but held on the model as one LinkNewIssuesUIProperties
 * object. toModel defaults both locations and always builds that properties object, so its output
 * meets the needs of toAO and updateEntity: a non-null location and non-null UI properties.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.mapper;

import com.google.common.collect.Maps;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.DataPanelLocation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LinkNewIssuesUIProperties;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DataPanelMapper extends EntityMapper<LocalJiraDataPanel, CurrentSchema.DataPanelAO> {
    @Override
    public LocalJiraDataPanel toModel(CurrentSchema.DataPanelAO aoEntity) {
        LocalJiraDataPanel model = new LocalJiraDataPanel();
        model.setId(aoEntity.getDatabaseID());
        model.setTitle(aoEntity.getTitle());
        model.setLabels(deserializeLabels(aoEntity.getLabels()).getOrNull());
        // Each location falls back on its own. An issue-view location for which fromId yields null
        // becomes ISSUE_VIEW_LEFT, and a service desk one becomes JSD_RIGHT_COLUMN.
        model.setLocation(getDefault(DataPanelLocation.fromId(aoEntity.getLocation()), DataPanelLocation.ISSUE_VIEW_LEFT));
        model.setLocationJSD(getDefault(DataPanelLocation.fromId(aoEntity.getLocationJSD()), DataPanelLocation.JSD_RIGHT_COLUMN));
        model.setShowInIssue(aoEntity.isShowInIssue());
        model.setShowInJSD(aoEntity.isShowInJSD());
        model.setShowInAgile(aoEntity.isShowInAgile());
        model.setShowLinkNewIssues(aoEntity.isShowLinkNewIssues());
        // A properties object is built even when both stored texts are null, so a model read
        // through here always has one.
        model.setLinkNewIssuesUIProperties(new LinkNewIssuesUIProperties(aoEntity.getLinkNewIssuesActionLabel(), aoEntity.getLinkNewIssuesEmptyPanelText()));
        model.setShowHeaders(aoEntity.isShowHeaders());
        model.setJqlDisplayCriteria(aoEntity.getJqlDisplayCriteria());
        model.setJqlIssueSelector(aoEntity.getJqlIssueSelector());
        model.setLinkTypeSelector(deserializeLinkTypes(aoEntity.getLinkTypeSelector()).getOrNull());
        model.setHideLinkedIssues(aoEntity.isHideLinkedIssues());
        model.setHideSubTasks(aoEntity.isHideSubTasks());
        model.setHideIssuesInEpic(aoEntity.isHideIssuesInEpic());

        return model;
    }

    @Override
    public Map<String, Object> toAO(LocalJiraDataPanel model) {
        Map<String, Object> map = Maps.newHashMap();
        // The ID key is set only for a model that already has an id.
        if (model.getId() != null) {
            map.put("ID", model.getId());
        }
        map.put("TITLE", model.getTitle());
        map.put("LABELS", serializeLabels(model.getLabels()).getOrNull());
        // The main location must be non-null because getId() is called on it directly. The service
        // desk location goes through getLocationJSD and may be null, in which case
        // JSD_RIGHT_COLUMN's id is written.
        map.put("LOCATION", getDefault(model.getLocation().getId(), DataPanelLocation.ISSUE_VIEW_LEFT.getId()));
        map.put("LOCATION_JSD", getDefault(getLocationJSD(model), DataPanelLocation.JSD_RIGHT_COLUMN.getId()));
        map.put("SHOW_IN_ISSUE", model.isShowInIssue());
        map.put("SHOW_IN_JSD", model.isShowInJSD());
        map.put("SHOW_IN_AGILE", model.isShowInAgile());
        map.put("SHOW_LINK_NEW_ISSUES", model.isShowLinkNewIssues());
        // getLinkNewIssuesUIProperties() must return an object, whose two texts are unpacked into
        // separate keys, the second under LINK_ISSUES_EMPTY_PANEL_TEXT.
        map.put("LINK_NEW_ISSUES_ACTION_LABEL", model.getLinkNewIssuesUIProperties().getActionLabel());
        map.put("LINK_ISSUES_EMPTY_PANEL_TEXT", model.getLinkNewIssuesUIProperties().getEmptyPanelText());
        map.put("JQL_DISPLAY_CRITERIA", model.getJqlDisplayCriteria());
        map.put("JQL_SELECTOR", model.getJqlIssueSelector());
        map.put("SHOW_HEADERS", model.isShowHeaders());
        map.put("LINKTYPE_SELECTOR", serializeLinkTypes(model.getLinkTypeSelector()).getOrNull());
        map.put("HIDE_LINKED_ISSUES", model.isHideLinkedIssues());
        map.put("HIDE_SUB_TASKS", model.isHideSubTasks());
        map.put("HIDE_ISSUES_IN_EPIC", model.isHideIssuesInEpic());

        return map;
    }

    /**
     * Reads the service desk location id without failing on null: a null location gives null, and
     * any other location gives its getId().
     */
    private String getLocationJSD(LocalJiraDataPanel localJiraDataPanel) {
        return localJiraDataPanel.getLocationJSD() == null ? null : localJiraDataPanel.getLocationJSD().getId();
    }

    /**
     * Returns value unless it is null, so getDefault(null, JSD_RIGHT_COLUMN's id) returns that id.
     */
    private <T> T getDefault(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    @Override
    public void updateEntity(LocalJiraDataPanel source, CurrentSchema.DataPanelAO target) {
        target.setTitle(source.getTitle());
        target.setLocation(source.getLocation().getId());
        // This applies no default, so a null service desk location is stored as null, whereas toAO
        // substitutes JSD_RIGHT_COLUMN. toModel then restores JSD_RIGHT_COLUMN on the next read.
        target.setLocationJSD(getLocationJSD(source));
        target.setShowInIssue(source.isShowInIssue());
        target.setShowInJSD(source.isShowInJSD());
        target.setShowInAgile(source.isShowInAgile());
        target.setShowLinkNewIssues(source.isShowLinkNewIssues());
        target.setLinkNewIssuesActionLabel(source.getLinkNewIssuesUIProperties().getActionLabel());
        target.setLinkNewIssuesEmptyPanelText(source.getLinkNewIssuesUIProperties().getEmptyPanelText());
        target.setShowHeaders(source.isShowHeaders());
        target.setJqlDisplayCriteria(source.getJqlDisplayCriteria());
        target.setJqlIssueSelector(source.getJqlIssueSelector());
        target.setLabels(serializeLabels(source.getLabels()).getOrNull());
        target.setLinkTypeSelector(serializeLinkTypes(source.getLinkTypeSelector()).getOrNull());
        target.setHideLinkedIssues(source.isHideLinkedIssues());
        target.setHideSubTasks(source.isHideSubTasks());
        target.setHideIssuesInEpic(source.isHideIssuesInEpic());
    }
}
