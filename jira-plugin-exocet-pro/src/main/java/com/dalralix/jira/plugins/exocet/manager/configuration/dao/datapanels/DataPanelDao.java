/*
 * Stores top-level data panels through the orderable base DAO, overriding only create so that each
 * new panel gets a stored position.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.fugue.Either;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.OrderableTopLevelEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelDao extends OrderableTopLevelEntityDao<LocalJiraDataPanel, CurrentSchema.DataPanelAO>
{

    @Autowired
    public DataPanelDao(@ComponentImport ActiveObjects ao, DataPanelMapper mapper)
    {
        super(ao, mapper);
    }

    @Override
    public Either<ErrorCollection, CurrentSchema.DataPanelAO> create(LocalJiraDataPanel model)
    {
        // The mapper's field map is extended here, and the put below replaces any POS value the
        // mapper set.
        Map<String, Object> params = mapper.toAO(model);
        params.put("POS", getMaxPosition());
        // Always returns the right side; nothing here builds an ErrorCollection, so a failure in
        // ao.create comes out as an exception rather than a left.
        return Either.right(ao.create(entityType, params));
    }

}
