/*
 * Root object of the backup XML document, named exocet-backup when XStream reads its annotations.
 * It gathers each kind of saved configuration in one place: seven lists covering field and page
 * mapping definitions, operations, synchronisations, data panels, Confluence data panels and
 * panel-operation links, plus one operations-configuration element. Code filling a backup goes
 * through the setters before XStream writes the XML; on restore XStream fills the fields from XML
 * and the getters hand each part on. Getters return the stored lists themselves, not copies, so
 * changes made through them show in this object.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias(value ="exocet-backup") 
public class BackupDataModel {
	
	/**
	 * Implicit lists put each item straight under the root element, named by its itemFieldName, so
	 * items of all the lists sit side by side and are told apart only by element name.
	 */
	@XStreamImplicit(itemFieldName = "field-mapping-definition")
	private List<FieldMappingDefinitionBackup> fieldMappingDefinitions;
    
	@XStreamImplicit(itemFieldName = "page-mapping-definition")
    private List<PageMappingDefinitionBackup> pageMappingDefinitions;

    /**
     * A single nested element, not a list; with no initializer it stays null when the XML has no
     * such element.
     */
    @XStreamAlias("operations-configuration")
    private OperationsConfigurationBackup operationsConfiguration;

    @XStreamImplicit(itemFieldName = "operation")
    private List<OperationBackup> operations;

    @XStreamImplicit(itemFieldName = "synchronisation")
    private List<SynchronisationBackup> synchronisations;

    @XStreamImplicit(itemFieldName = "data-panel")
    private List<DataPanelBackup> dataPanels;

    @XStreamImplicit(itemFieldName = "confluence-data-panel")
    private List<ConfluenceDataPanelBackup> confluenceDataPanels;

    /**
     * Each entry pairs an operation id with a data panel id by value, rather than nesting one
     * object inside the other.
     */
    @XStreamImplicit(itemFieldName = "association-data-panel-operation")
    private List<DataPanelOperationAssociationBackup> dataPanelOperationAssociations;

	public void setFieldMappingDefinitions (List<FieldMappingDefinitionBackup> fieldMappingDefinitions) {
		this.fieldMappingDefinitions = fieldMappingDefinitions;
	}	

	public List<FieldMappingDefinitionBackup> getFieldMappingDefinitions () {
		return this.fieldMappingDefinitions;
	}

    public List<PageMappingDefinitionBackup> getPageMappingDefinitions() {
        return pageMappingDefinitions;
    }

    public void setPageMappingDefinitions(List<PageMappingDefinitionBackup> pageMappingDefinitions) {
        this.pageMappingDefinitions = pageMappingDefinitions;
    }

    public void setOperations(List<OperationBackup> operations) {
        this.operations = operations;
    }

    public List<OperationBackup> getOperations () {
        return this.operations;
    }

    public void setOperationsConfiguration(OperationsConfigurationBackup operationsConfiguration) {
        this.operationsConfiguration = operationsConfiguration;
    }

    public OperationsConfigurationBackup getOperationsConfiguration () {
        return this.operationsConfiguration;
    }

    public List<DataPanelBackup> getDataPanels() {
        return dataPanels;
    }

    public void setDataPanels(List<DataPanelBackup> dataPanels) {
        this.dataPanels = dataPanels;
    }

    public List<SynchronisationBackup> getSynchronisations() {
        return synchronisations;
    }

    public void setSynchronisations(List<SynchronisationBackup> synchronisations) {
        this.synchronisations = synchronisations;
    }

    public List<ConfluenceDataPanelBackup> getConfluenceDataPanels() {
        return confluenceDataPanels;
    }

    public void setConfluenceDataPanels(List<ConfluenceDataPanelBackup> confluenceDataPanels) {
        this.confluenceDataPanels = confluenceDataPanels;
    }

    public List<DataPanelOperationAssociationBackup> getDataPanelOperationAssociations() {
        return dataPanelOperationAssociations;
    }

    public void setDataPanelOperationAssociations(List<DataPanelOperationAssociationBackup> dataPanelOperationAssociations) {
        this.dataPanelOperationAssociations = dataPanelOperationAssociations;
    }
}
