/*
 * Maps a local Jira data panel to the operations configured for it. It reads the stored
 * panel-to-operation associations and resolves each association's operation id through the
 * operation configuration. getActiveOperationsForDataPanel narrows that list to operations whose
 * activation configuration is active.
 */
package com.dalralix.jira.plugins.exocet.service.operation;

import com.atlassian.fugue.Option;
import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.DataPanelOperationAssociation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.Operation;
import com.dalralix.jira.plugins.exocet.manager.configuration.model.datapanel.jira.LocalJiraDataPanel;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationConfigurationService;
import com.dalralix.jira.plugins.exocet.service.configuration.OperationDataPanelAssociationConfigurationService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDataPanelAssociationService {

    private final OperationDataPanelAssociationConfigurationService configurationService;
    private final OperationConfigurationService operationConfigurationService;

    @Autowired
    public OperationDataPanelAssociationService(OperationDataPanelAssociationConfigurationService configurationService, OperationConfigurationService operationConfigurationService) {
        this.configurationService = configurationService;
        this.operationConfigurationService = operationConfigurationService;
    }

    public List<DataPanelOperationAssociation> getAllAssociations() {
        return configurationService.getAllAssociations();
    }

    public List<Operation> getOperationsForDataPanel(final LocalJiraDataPanel dataPanel) {
        final List<Operation> results = Lists.newArrayList();
        // Results follow the order of the associations. An association whose operation id no
        // longer resolves to an operation is dropped without failing the whole list. Two
        // associations naming the same operation add it twice.
        configurationService.getAssociationsForDataPanel(dataPanel.getId()).forEach(association -> {
            final Option<Operation> operationById = operationConfigurationService.getOperationById(association.getOperationId());
            if(operationById.isDefined()) {
                results.add(operationById.get());
            }
        });
        return results;
    }

    public List<Operation> getActiveOperationsForDataPanel(final LocalJiraDataPanel dataPanel) {
        // Filtering happens after resolution, so getOperationsForDataPanel still returns inactive
        // operations while this method leaves them out.
        return getOperationsForDataPanel(dataPanel).stream().filter(operation -> operation.getActivationConfiguration().isActive()).collect(Collectors.toList());
    }



}
