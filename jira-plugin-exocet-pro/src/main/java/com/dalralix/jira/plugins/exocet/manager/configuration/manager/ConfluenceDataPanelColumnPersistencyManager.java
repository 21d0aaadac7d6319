/*
 * Persists the columns of a Confluence data panel through the shared child-entity base, wired with
 * a column DAO and mapper. Its two overrides attach columns to the parent panel model, either as a
 * whole list or one at a time.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.confluence.ConfluenceDataPanelColumnDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.ConfluenceDataPanelColumnMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanel;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.confluence.ConfluenceDataPanelColumn;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class ConfluenceDataPanelColumnPersistencyManager extends AbstractChildEntityPersistencyManager<ConfluenceDataPanelColumn, CurrentSchema.ConfluenceDataPanelColumnAO,
        ConfluenceDataPanel, CurrentSchema.ConfluenceDataPanelAO> {

    @Autowired
    public ConfluenceDataPanelColumnPersistencyManager(final ConfluenceDataPanelColumnMapper mapper, final ConfluenceDataPanelColumnDao dao) {
        super(mapper, dao);
    }
    @Override
    public void setInParent(final ConfluenceDataPanel parentModel, final List<ConfluenceDataPanelColumn> children) {
        // Replaces the panel's whole column list; existing entries are not merged.
        parentModel.setColumns(children);
    }

    @Override
    public void addToParent(final ConfluenceDataPanel parentModel, final ConfluenceDataPanelColumn children) {
        // Appends to the panel's current column list, which must be non-null and mutable or this
        // call throws.
        parentModel.getColumns().add(children);
    }
}
