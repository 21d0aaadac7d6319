/*
 * Stores the parent fields to update for each Jira target as ActiveObjects rows; the model type is
 * the update source field. Each row belongs to a Jira target, and the Jira target DAO is used to
 * resolve that parent. The overridden hooks give the relational base class the parent setter and
 * the PARENT_JIRA_TARGETID column. The single finder returns all field rows of one target.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractEntityWithIdDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.AbstractRelationalEntityDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.JiraUpdateParentFieldMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraUpdateParentFieldDao extends AbstractRelationalEntityDao<UpdateSourceField, JiraTarget, CurrentSchema.JiraTargetParentFieldToUpdateAO, CurrentSchema.JiraTargetAO> {
    private final JiraTargetDao jiraTargetDao;

    @Autowired
    public JiraUpdateParentFieldDao(@ComponentImport ActiveObjects ao, JiraUpdateParentFieldMapper mapper, JiraTargetDao jiraTargetDao) {
        super(ao, mapper);

        this.jiraTargetDao = jiraTargetDao;
    }

    @Override
    protected AbstractEntityWithIdDao<JiraTarget, CurrentSchema.JiraTargetAO> getParentDao() {
        return jiraTargetDao;
    }

    @Override
    protected void updateParent(CurrentSchema.JiraTargetParentFieldToUpdateAO childEntity, CurrentSchema.JiraTargetAO parentEntity) {
        // Attaches the row to its Jira target. This is the only place the child-to-target link is
        // set, so the parent column is filled only through it.
        childEntity.setJiraTarget(parentEntity);
    }

    @Override
    protected String getParentIdField() {
        // The watcher DAO uses the same column, since both child kinds hang off a Jira target.
        return "PARENT_JIRA_TARGETID";
    }

    /**
     * Returns all field rows under the given target. A target can own several fields, so the
     * result is a list.
     */
    public List<CurrentSchema.JiraTargetParentFieldToUpdateAO> findByJiraTarget(JiraTarget parent) {
        return findByParent(parent);
    }
}
