/*
 * Holds one data panel's configuration for JAXB binding: where it shows (a location and three
 * visibility flags), which instance and queries select its content, its title, whether headers
 * show, and an ordered list of column models. Every property is a bare field with a getter and
 * setter and no validation. Only the column list gets special handling, so that readers never see
 * null.
 */
package com.dalralix.jira.plugins.exocet.rest.admin.model.datapanels.confluence;

import com.google.common.collect.Lists;
import com.dalralix.jira.plugins.exocet.rest.admin.model.RestModelWithLabels;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConfluenceDataPanelRestModel extends RestModelWithLabels
{
	@XmlElement(name = "instanceId")
	private String instanceId;

	@XmlElement(name = "jqlDisplayCriteria")
	private String jqlDisplayCriteria;

	@XmlElement(name = "cqlSelector")
	private String cqlSelector;

	@XmlElement(name = "title")
	private String title;

	@XmlElement(name = "location")
	private String location;

	/**
	 * Primitive flags default to false, so a payload that leaves out showInIssue, showInJSD,
	 * showInAgile or showHeaders leaves that option off.
	 */
	@XmlElement(name = "showInIssue")
	private boolean showInIssue;

	@XmlElement(name = "showInJSD")
	private boolean showInJSD;

	@XmlElement(name = "showInAgile")
	private boolean showInAgile;

	@XmlElement(name = "columns")
	private List<ConfluenceDataPanelColumnRestModel> columns;

	@XmlElement(name = "showHeaders")
	private boolean showHeaders;



	public void setJqlDisplayCriteria(String jqlDisplayCriteria)
	{
		this.jqlDisplayCriteria = jqlDisplayCriteria;
	}

	public String getJqlDisplayCriteria()
	{
		return jqlDisplayCriteria;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public String getCqlSelector()
	{
		return cqlSelector;
	}

	public void setCqlSelector(String cqlSelector)
	{
		this.cqlSelector = cqlSelector;
	}

	/**
	 * Creates and stores an empty list when none is set, so callers always get a non-null list and
	 * can add columns to it directly; for example, after setColumns(null) the next call returns a
	 * new empty list that is then kept in the field.
	 */
	public List<ConfluenceDataPanelColumnRestModel> getColumns()
	{
		if(columns == null)
		{
			columns = Lists.newArrayList();
		}

		return columns;
	}

	public void setColumns(List<ConfluenceDataPanelColumnRestModel> columns)
	{
		this.columns = columns;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public boolean isShowHeaders()
	{
		return showHeaders;
	}

	public void setShowHeaders(boolean showHeaders)
	{
		this.showHeaders = showHeaders;
	}

	public String getInstanceId()
	{
		return instanceId;
	}

	public void setInstanceId(String instanceId)
	{
		this.instanceId = instanceId;
	}

	public boolean isShowInIssue()
	{
		return showInIssue;
	}

	public void setShowInIssue(boolean showInIssue)
	{
		this.showInIssue = showInIssue;
	}

	public boolean isShowInJSD()
	{
		return showInJSD;
	}

	public void setShowInJSD(boolean showInJSD)
	{
		this.showInJSD = showInJSD;
	}

	public boolean isShowInAgile()
	{
		return showInAgile;
	}

	public void setShowInAgile(boolean showInAgile)
	{
		this.showInAgile = showInAgile;
	}
}
