/*
 * Spring component giving id-based data access to data panel operation associations; its entity
 * class is resolved from the second type argument it passes to TopLevelEntityDao.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.dalralix.jira.plugins.exocet.manager.configuration.ao.CurrentSchema;
import com.dalralix.jira.plugins.exocet.manager.configuration.mapper.DataPanelOperationAssociationMapper;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataPanelOperationAssociationDao extends TopLevelEntityDao<DataPanelOperationAssociation, CurrentSchema.DataPanelOperationAssociationAO> {
    /**
     * Spring injects both ActiveObjects and the matching mapper.
     */
    @Autowired
    public DataPanelOperationAssociationDao(ActiveObjects ao, DataPanelOperationAssociationMapper mapper) {
        super(ao, mapper);
    }

}
