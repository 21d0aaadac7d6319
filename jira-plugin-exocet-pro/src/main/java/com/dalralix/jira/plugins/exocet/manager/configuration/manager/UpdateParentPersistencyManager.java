/*
 * Manages the update-source-field records that belong to a Jira target, as children handled by the
 * inherited child-entity logic. Loaded fields are attached to the target in one call, or a single
 * field is appended to the target's existing list. The target manager calls it on load, create,
 * update and delete.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.JiraUpdateParentFieldDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.JiraUpdateParentFieldMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.UpdateSourceField;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class UpdateParentPersistencyManager extends AbstractChildEntityPersistencyManager<UpdateSourceField, CurrentSchema.JiraTargetParentFieldToUpdateAO, JiraTarget, CurrentSchema.JiraTargetAO> {

	@Autowired
	public UpdateParentPersistencyManager(JiraUpdateParentFieldMapper mapper, JiraUpdateParentFieldDao dao) {
		super(mapper, dao);
	}

	@Override
	public void setInParent(JiraTarget parentModel, List<UpdateSourceField> children) {
		// Replaces the target's whole list with the given one.
		parentModel.setUpdateSourceFields(children);
	}

	@Override
	public void addToParent(JiraTarget parentModel, UpdateSourceField children) {
		// Appends in place, so getUpdateSourceFields must return a non-null, modifiable list.
		parentModel.getUpdateSourceFields().add(children);
	}

}
