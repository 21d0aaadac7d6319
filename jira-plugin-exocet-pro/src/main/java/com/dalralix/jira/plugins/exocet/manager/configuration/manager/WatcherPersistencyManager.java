/*
 * Manages a Jira target's watchers, each held as a plain string, as child records of that target
 * through the inherited child-entity logic. The target manager calls it alongside the
 * update-parent manager.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.manager;

import com.atlassian.activeobjects.tx.Transactional;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.dao.operations.JiraWatcherDao;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.JiraWatcherMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.JiraTarget;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Transactional
@Component
public class WatcherPersistencyManager extends AbstractChildEntityPersistencyManager<String, CurrentSchema.JiraTargetWatchersAO, JiraTarget, CurrentSchema.JiraTargetAO> {

	@Autowired
	public WatcherPersistencyManager(JiraWatcherMapper mapper, JiraWatcherDao dao) {
		super(mapper, dao);
	}

	@Override
	public void setInParent(JiraTarget parentModel, List<String> children) {
		// Replaces the target's watcher list outright.
		parentModel.setWatchers(children);
	}

	@Override
	public void addToParent(JiraTarget parentModel, String children) {
		// Appends in place, so getWatchers must return a non-null, modifiable list. Duplicates are
		// not checked here.
		parentModel.getWatchers().add(children);
	}

}
