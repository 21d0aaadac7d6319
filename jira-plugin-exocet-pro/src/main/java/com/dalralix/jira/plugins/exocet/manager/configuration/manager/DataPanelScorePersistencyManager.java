/*
 * Persists the scores of a local Jira data panel through the shared child-entity base with a score
 * DAO and mapper. Its overrides attach scores to the parent panel model, either as a full list or
 * one at a time.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.datapanels.DataPanelScoreDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelScoreMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.DataPanelScore;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class DataPanelScorePersistencyManager extends AbstractChildEntityPersistencyManager<DataPanelScore, CurrentSchema.DataPanelScoreAO,
        LocalJiraDataPanel, CurrentSchema.DataPanelAO> {

    @Autowired
    public DataPanelScorePersistencyManager(final DataPanelScoreMapper mapper, final DataPanelScoreDao dao) {
        super(mapper, dao);
    }
    @Override
    public void setInParent(final LocalJiraDataPanel parentModel, final List<DataPanelScore> children) {
        // Replaces the panel's score list as a whole.
        parentModel.setScores(children);
    }

    @Override
    public void addToParent(final LocalJiraDataPanel parentModel, final DataPanelScore children) {
        // Appends to the current score list, so that list must be non-null and mutable or this
        // call throws.
        parentModel.getScores().add(children);
    }
}
