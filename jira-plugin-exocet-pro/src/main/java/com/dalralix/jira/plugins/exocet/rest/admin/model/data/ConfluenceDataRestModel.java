/*
 * Carries two Confluence-side lists, the entities for data panel columns and the
 * ConfluenceOperationsDetailsRestModel entries, each serialised under its annotated name and null
 * until set.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.data;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ConfluenceDataRestModel {

    /**
     * Columns reuse the generic id-and-label entity, so they can be sorted with
     * AtlassianEntityByNameComparator.
     */
    @XmlElement(name = "dataPanelColumns")
    private List<AtlassianEntity> dataPanelColumns;

    @XmlElement(name = "operationsDetails")
    private List<ConfluenceOperationsDetailsRestModel> operationsDetails;

    public List<AtlassianEntity> getDataPanelColumns() {
        return dataPanelColumns;
    }

    public void setDataPanelColumns(List<AtlassianEntity> dataPanelColumns) {
        this.dataPanelColumns = dataPanelColumns;
    }

    public List<ConfluenceOperationsDetailsRestModel> getOperationsDetails() {
        return operationsDetails;
    }

    public void setOperationsDetails(List<ConfluenceOperationsDetailsRestModel> operationsDetails) {
        this.operationsDetails = operationsDetails;
    }
}
