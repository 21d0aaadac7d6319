/*
 * Stored link between one operation id and one data panel id.
 */
package com.dalralix.jira.plugins.exocet.manager.configuration.model;

public class DataPanelOperationAssociation extends ExocetEntity
{
	/**
	 * Both ids are Integer objects, so after the no-argument constructor they are null until set.
	 */
	private Integer operationId;
	private Integer dataPanelId;

	public DataPanelOperationAssociation()
	{

	}

	/**
	 * Argument order is the operation id first, then the data panel id.
	 */
	public DataPanelOperationAssociation(Integer operationId, Integer dataPanelId)
	{
		this.operationId = operationId;
		this.dataPanelId = dataPanelId;
	}
	
	public Integer getOperationId()
	{
		return operationId;
	}

	public void setOperationId(Integer operationId)
	{
		this.operationId = operationId;
	}

	public Integer getDataPanelId()
	{
		return dataPanelId;
	}

	public void setDataPanelId(Integer dataPanelId)
	{
		this.dataPanelId = dataPanelId;
	}
}
