/*
 * Persists data panel scores as child rows of a data panel, in the same way as the column DAO. The
 * base relational DAO gets the panel DAO as the source of parents, a setter that links a score to
 * its panel, and the name of the parent id column.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelScoreMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelScoreDao extends
        AbstractRelationalEntityDao<DataPanelScore, LocalJiraDataPanel, CurrentSchema.DataPanelScoreAO, CurrentSchema.DataPanelAO>
{

    /**
     * Injected panel DAO, returned by getParentDao, so scores and columns share the same parent
     * lookup.
     */
    private final DataPanelDao dataPanelDao;

    @Autowired
    public DataPanelScoreDao(@ComponentImport ActiveObjects ao, DataPanelScoreMapper mapper, DataPanelDao dataPanelDao)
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
    protected void updateParent(CurrentSchema.DataPanelScoreAO childEntity, CurrentSchema.DataPanelAO parentEntity)
    {
        // Links the score to the given panel through the score's own relation setter.
        childEntity.setDataPanel(parentEntity);
    }

    @Override
    protected String getParentIdField()
    {
        // The same parent id column name as the column DAO uses, since both point at a data panel.
        return "PANELID";
    }

}
