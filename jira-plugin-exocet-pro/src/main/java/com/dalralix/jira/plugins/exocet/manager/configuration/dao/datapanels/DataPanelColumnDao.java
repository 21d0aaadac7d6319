/*
 * Persists data panel columns as child rows of a data panel. It gives the base relational DAO the
 * three hooks it needs: the panel DAO for looking up parents, a setter that links a column to its
 * panel, and the name of the parent id column.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelColumnMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.LocalJiraDataPanelColumn;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelColumnDao extends
        AbstractRelationalEntityDao<LocalJiraDataPanelColumn, LocalJiraDataPanel, CurrentSchema.DataPanelColumnAO, CurrentSchema.DataPanelAO>
{

    /**
     * The same DataPanelDao component that manages panels, so parent lookups go through one DAO.
     */
    private final DataPanelDao dataPanelDao;

    @Autowired
    public DataPanelColumnDao(@ComponentImport ActiveObjects ao, DataPanelColumnMapper mapper, DataPanelDao dataPanelDao)
    {
        super(ao, mapper);
        this.dataPanelDao = dataPanelDao;
    }

    @Override
    protected AbstractEntityWithIdDao<LocalJiraDataPanel, CurrentSchema.DataPanelAO> getParentDao()
    {
        return dataPanelDao;
    }

    @Override
    protected void updateParent(CurrentSchema.DataPanelColumnAO childEntity, CurrentSchema.DataPanelAO parentEntity)
    {
        childEntity.setDataPanel(parentEntity);
    }

    @Override
    protected String getParentIdField()
    {
        // Given to the base DAO as the parent id column; the score DAO returns the same name for
        // its own entity.
        return "PANELID";
    }

}
