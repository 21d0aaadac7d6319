/*
 * Persists Confluence data panel columns as child rows of a Confluence data panel, in parallel
 * with the Jira column DAO but on separate entity types. The base relational DAO is given the
 * Confluence panel DAO to find parents, a setter that links each column to its panel, and the
 * parent id column name.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.confluence;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ConfluenceDataPanelColumnMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelColumnDao extends
        AbstractRelationalEntityDao<ConfluenceDataPanelColumn, ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelColumnAO, CurrentSchema.ConfluenceDataPanelAO>
{

    /**
     * Typed to the Confluence panel DAO; the generic parameters keep Jira panels from being used
     * as parents here.
     */
    private final ConfluenceDataPanelDao dataPanelDao;

    @Autowired
    public ConfluenceDataPanelColumnDao(@ComponentImport ActiveObjects ao, ConfluenceDataPanelColumnMapper mapper,
            ConfluenceDataPanelDao dataPanelDao)
    {
        super(ao, mapper);
        this.dataPanelDao = dataPanelDao;
    }

    @Override
    protected AbstractEntityWithIdDao<ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelAO> getParentDao()
    {
        return dataPanelDao;
    }

    @Override
    protected void updateParent(CurrentSchema.ConfluenceDataPanelColumnAO childEntity, CurrentSchema.ConfluenceDataPanelAO parentEntity)
    {
        // Ties the column to its Confluence panel through the column's relation setter.
        childEntity.setDataPanel(parentEntity);
    }

    @Override
    protected String getParentIdField()
    {
        // The same PANELID name the Jira child DAOs use, here applied to the Confluence column
        // entity.
        return "PANELID";
    }

}
