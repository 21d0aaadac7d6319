/*
 * Pairs one operation id with one data panel id for the backup XML, each written as its own child
 * element; the boxed Integers let either side be null.
 */
package com.dalralix.jira.plugins.exocet.service.backup.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("association-data-panel-operation")
public class DataPanelOperationAssociationBackup {

    @XStreamAlias("operationId")
    private Integer operationId;

    @XStreamAlias("dataPanelId")
    private Integer dataPanelId;

    public Integer getOperationId() {
        return operationId;
    }

    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }

    public Integer getDataPanelId() {
        return dataPanelId;
    }

    public void setDataPanelId(Integer dataPanelId) {
        this.dataPanelId = dataPanelId;
    }
}
