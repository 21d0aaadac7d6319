/*
 * Read-only source of every operation-to-data-panel association. getAll passes the association
 * service's list through without conversion, filtering or error wrapping, so there is no failure
 * path here.
 */
package com.dalralix.jira.plugins.exocet.rest.admin;

import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationDataPanelAssociationConfigurationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDataPanelAssociationRestResources {

    private final OperationDataPanelAssociationConfigurationService associationService;

    /**
     * Constructor for OperationDataPanelAssociationRestResources.
     *
     * @param associationService operation / data panel association configuration service.
     */
    @Autowired
    public OperationDataPanelAssociationRestResources(OperationDataPanelAssociationConfigurationService associationService) {
        this.associationService = associationService;
    }

    /**
     * Returns whatever list the service gives back, in the service's order.
     */
    public List<DataPanelOperationAssociation> getAll() {
        return associationService.getAllAssociations();
    }
}
