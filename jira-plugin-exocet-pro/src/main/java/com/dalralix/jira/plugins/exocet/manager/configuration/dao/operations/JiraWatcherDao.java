/*
 * Stores the watchers of each Jira target as ActiveObjects rows, each owned by one Jira target.
 * The parent hooks resolve targets through the Jira target DAO and query by PARENT_JIRA_TARGETID.
 * The finder lists the watcher rows of one target.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.JiraWatcherMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The model side is a plain String, so the mapper converts each watcher entry to and from a single
 * value rather than a model object.
 */
@Component
public class JiraWatcherDao extends AbstractRelationalEntityDao<String, JiraTarget, CurrentSchema.JiraTargetWatchersAO, CurrentSchema.JiraTargetAO> {
    private final JiraTargetDao jiraTargetDao;

    @Autowired
    public JiraWatcherDao(@ComponentImport ActiveObjects ao, JiraWatcherMapper mapper, JiraTargetDao jiraTargetDao) {
        super(ao, mapper);

        this.jiraTargetDao = jiraTargetDao;
    }

    @Override
    protected AbstractEntityWithIdDao<JiraTarget, CurrentSchema.JiraTargetAO> getParentDao() {
        return jiraTargetDao;
    }

    @Override
    protected void updateParent(CurrentSchema.JiraTargetWatchersAO childEntity, CurrentSchema.JiraTargetAO parentEntity) {
        // Links the watcher row to its target, which fills the parent column that the finder
        // queries.
        childEntity.setJiraTarget(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        return "PARENT_JIRA_TARGETID";
    }

    /**
     * Returns the watcher rows under one target, one row per watcher entry, so a target with three
     * watchers gives three rows.
     */
    public List<CurrentSchema.JiraTargetWatchersAO> findByJiraTarget(JiraTarget parent) {
        return findByParent(parent);
    }
}
