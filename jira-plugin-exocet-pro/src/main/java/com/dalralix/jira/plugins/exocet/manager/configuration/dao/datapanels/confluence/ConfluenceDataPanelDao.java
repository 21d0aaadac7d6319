/*
 * Stores top-level Confluence data panels through the orderable base DAO, overriding only create
 * so that each new panel gets a position, in the same way as the Jira panel DAO.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.confluence;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.OrderableTopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ConfluenceDataPanelMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceDataPanelDao extends OrderableTopLevelEntityDao<ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelAO>
{

    @Autowired
    public ConfluenceDataPanelDao(@ComponentImport ActiveObjects ao, ConfluenceDataPanelMapper mapper)
    {
        super(ao, mapper);
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.ConfluenceDataPanelAO> create(ConfluenceDataPanel model)
    {
        Map<String, Object> params = mapper.toAO(model);
        // POS is set from getMaxPosition at call time and overrides any value the mapper produced.
        params.put("POS", getMaxPosition());
        // Always a right; no validation errors are collected on this path.
        return Either.right(ao.create(entityType, params));
    }

}
