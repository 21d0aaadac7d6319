/*
 * Persists the columns of a local Jira data panel through the shared child-entity base with a
 * column DAO and mapper. Its overrides attach columns to the parent panel model, either as a full
 * list or one by one.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.DataPanelColumnDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelColumnMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class DataPanelColumnPersistencyManager extends AbstractChildEntityPersistencyManager<LocalJiraDataPanelColumn, CurrentSchema.DataPanelColumnAO,
        LocalJiraDataPanel, CurrentSchema.DataPanelAO> {

    @Autowired
    public DataPanelColumnPersistencyManager(final DataPanelColumnMapper mapper, final DataPanelColumnDao dao) {
        super(mapper, dao);
    }
    @Override
    public void setInParent(final LocalJiraDataPanel parentModel, final List<LocalJiraDataPanelColumn> children) {
        // Replaces the panel's column list as a whole.
        parentModel.setColumns(children);
    }

    @Override
    public void addToParent(final LocalJiraDataPanel parentModel, final LocalJiraDataPanelColumn children) {
        // Adds to the existing column list, which must be non-null and mutable for this call to
        // succeed.
        parentModel.getColumns().add(children);
    }
}
