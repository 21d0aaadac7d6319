/*
 * Persistence manager for label definitions owned by an operation. It defines only how a list or a
 * single definition is put on the Operation model; loading, creating and deleting come from the
 * shared child-manager base.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.LabelDefinitionDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.LabelDefinitionMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.LabelDefinition;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class LabelDefinitionPersistencyManager extends AbstractChildEntityPersistencyManager<LabelDefinition, CurrentSchema.LabelDefinitionAO, Operation, CurrentSchema.OperationAO> {

    @Autowired
    public LabelDefinitionPersistencyManager(LabelDefinitionDao labelDefinitionDao, LabelDefinitionMapper mapper) {
        super(mapper, labelDefinitionDao);
    }

    @Override
    public void setInParent(Operation parentModel, List<LabelDefinition> children) {
        // Replaces the operation's label definition list with the given list.
        parentModel.setLabelDefinitions(children);
    }

    @Override
    public void addToParent(Operation parentModel, LabelDefinition children) {
        // Appends to the existing list, which must already be non-null and accept additions.
        parentModel.getLabelDefinitions().add(children);
    }

}
